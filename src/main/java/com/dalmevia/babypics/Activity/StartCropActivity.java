/*
 * Shows the image named by the "picture" extra in a square crop view, with buttons to rotate it by
 * 90 degrees, save it, or leave. Save runs SaveCropTask. The task crops the image, scales the
 * piece to fit the usable screen, writes it with ImageUtils.saveImage and returns its path as
 * "croppedImagePath" with RESULT_OK. Back and exit report RESULT_CANCELED. onDestroy cancels a
 * save that is still running, which then delivers no result.
 */
package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import utils.ImageUtils;
import app.progress.ProgressUtils;

import com.dalmevia.babypics.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;

public class StartCropActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout saveLayout, exitLayout, rotateLayout;
    public CropImageView cropView;
    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    public StartCropActivity.SaveCropTask cropTask;
    /**
     * Written by the background task and read in onPostExecute; it stays null if the task was
     * cancelled before doing its work.
     */
    public String croppedImagePath;

    /**
     * Both the back key and the exit button end here and report RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startcrop_activity);
        saveLayout = (RelativeLayout) findViewById(R.id.rel_save);
        rotateLayout = (RelativeLayout) findViewById(R.id.rel_rotate);
        exitLayout = (RelativeLayout) findViewById(R.id.exit);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        saveLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        Bundle bundleObject = getIntent().getExtras();
        // Without extras nothing is loaded and the view stays empty. A load error calls finish(),
        // but onCreate still runs to its end.
        if (bundleObject != null) {
            String cPath = bundleObject.getString("picture");
            Uri cropUri = Uri.parse(cPath);
            try {
                cropView.setImageBitmap(ImageUtils.getInstance().getBitmapFromUri(cropUri, this));
            } catch (IOException e) {
                finish();
            }
        }
        // The square mode keeps the crop frame's sides equal.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_save:
                cropTask = new StartCropActivity.SaveCropTask();
                cropTask.execute();
                break;
            case R.id.rel_rotate:
                // Each tap turns the image a further 90 degrees.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.exit:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public class SaveCropTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressUtils.showProgress(StartCropActivity.this);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A task cancelled before it starts skips all work, so croppedImagePath stays unset.
            if (!isCancelled()) {
                ImageUtils instance = ImageUtils.getInstance();
                // The bitmap inside the current crop frame, at its current rotation.
                Bitmap croppedBitmap = cropView.getCroppedBitmap();
                AppCompatActivity activity = StartCropActivity.this;
                int width = croppedBitmap.getWidth();
                int height = croppedBitmap.getHeight();
                // fit the crop into the screen area below the status bar and header
                int screenHeight = ImageUtils.getScreenHeight(activity);
                int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // The status bar pixels are turned into dp by dividing by densityDpi/160, then 128
                // dp is added and converted back. Example: at 480 dpi, 72 px becomes 24 dp, giving
                // 152 dp in total.
                int maxHeight = screenHeight - ImageUtils.dpToPx(activity,
                        (int) ((statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0)
                        / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)) + 128);
                // 20 dp is kept free across the width.
                int maxWidth = ImageUtils.getScreenWidth(activity) - ImageUtils.dpToPx(activity, 20);
                // heightPercent holds the height-fit percentage, worked out with integer division.
                // Example: a 1000 px crop with maxHeight 1500 gives 150.
                int heightPercent = instance.scalePercent = maxHeight * 100 / height;
                instance.calculateScaledSize(width, height);
                // Only one branch runs. If the height fit overshoots, the same percent is set
                // again. Otherwise, if the width overshoots, the percent is refit to the width,
                // for example maxWidth 1040 and width 2000 give 52.
                if (instance.scaledHeight > maxHeight) {
                    instance.scalePercent = heightPercent;
                    instance.calculateScaledSize(width, height);
                } else if (instance.scaledWidth > maxWidth) {
                    instance.scalePercent = maxWidth * 100 / width;
                    instance.calculateScaledSize(width, height);
                }
                Log.d("loggingMyStkerPosition", instance.scaledWidth + "-" + instance.scaledHeight);
                // filter set to true smooths the pixels as they are scaled.
                Bitmap resize = Bitmap.createScaledBitmap(croppedBitmap, instance.scaledWidth, instance.scaledHeight, true);
                // The value returned by saveImage is turned into a string for the result intent.
                croppedImagePath = ImageUtils.saveImage(getApplicationContext(), resize).toString();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ProgressUtils.hideProgress();
            if (!isCancelled()) {
                Intent resultIntent = new Intent(StartCropActivity.this, MainCodeActivity.class);
                // The caller reads the saved image's location from "croppedImagePath".
                resultIntent.putExtra("croppedImagePath", croppedImagePath);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }

        @Override
        public void onCancelled() {
            // Runs instead of onPostExecute after cancel, so the progress dialog still closes.
            super.onCancelled();
            ProgressUtils.hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling sends the task to onCancelled, so no result is set after the screen is gone.
        if (cropTask != null)
            cropTask.cancel(true);
    }


}
