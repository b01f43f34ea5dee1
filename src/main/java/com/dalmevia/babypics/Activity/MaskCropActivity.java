/*
 * Lets the user lay a shape over a photo and cuts the photo to that shape. onCreate loads the
 * photo named by the launching intent and sizes the shape layer to the photo view once layout is
 * done. It also fills a horizontal list of shape thumbnails, whose taps go through
 * MaskSelectListener. Tapping done snapshots the shape container and passes it, with the photo
 * bitmap, to MaskCropTask. The task scales the photo's alpha by the snapshot's alpha, trims the
 * transparent border, stores the piece in ImageUtils.resultBitmap and returns RESULT_OK. The field
 * sourceBitmap is shared: it first holds the default shape, the task replaces it with the
 * snapshot, and onDestroy recycles whichever is current.
 */
package com.dalmevia.babypics.Activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.ImageUtils;
import app.progress.ProgressUtils;
import app.touch.MaskTouchListener;
import app.ui.MaskAdapter;

import com.dalmevia.babypics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MaskCropActivity extends AppCompatActivity implements View.OnClickListener {

    public MaskAdapter shapeAdapter;
    public ImageView mainImage, maskImage;
    public RelativeLayout maskLayout, backButton, doneButton, maskContainer;
    public RecyclerView shapeList;
    /**
     * maskedBitmap holds the full-size masked photo built by the task before trimming;
     * onPostExecute recycles it.
     */
    public Bitmap sourceBitmap, maskedBitmap;
    /**
     * Kept so onDestroy can cancel a crop that is still running.
     */
    public MaskCropTask maskTask;

    /**
     * Thumbnail drawables handed to MaskAdapter as the list content; there are 32 entries, the
     * same count as shapeIds.
     */
    public int[] thumbIds = {
            R.drawable.thumb_shape_0, R.drawable.thumb_shape_1,
            R.drawable.thumb_shape_2, R.drawable.thumb_shape_3,
            R.drawable.thumb_shape_4, R.drawable.thumb_shape_5,
            R.drawable.thumb_shape_6, R.drawable.thumb_shape_7,
            R.drawable.thumb_shape_8, R.drawable.thumb_shape_9,
            R.drawable.thumb_shape_10, R.drawable.thumb_shape_11,
            R.drawable.thumb_shape_12, R.drawable.thumb_shape_13,
            R.drawable.thumb_shape_14, R.drawable.thumb_shape_15,
            R.drawable.thumb_shape_16, R.drawable.thumb_shape_17,
            R.drawable.thumb_shape_18, R.drawable.thumb_shape_19,
            R.drawable.thumb_shape_20, R.drawable.thumb_shape_21,
            R.drawable.thumb_shape_22, R.drawable.thumb_shape_23,
            R.drawable.thumb_shape_24, R.drawable.thumb_shape_25,
            R.drawable.thumb_shape_26, R.drawable.thumb_shape_27,
            R.drawable.thumb_shape_28, R.drawable.thumb_shape_29,
            R.drawable.thumb_shape_30, R.drawable.thumb_shape_31};

    /**
     * Full-size shape drawables; onCreate decodes shapeIds[0] as the shape shown before any tap.
     */
    public int[] shapeIds = {R.drawable.shape_0, R.drawable.shape_1,
            R.drawable.shape_2, R.drawable.shape_3,
            R.drawable.shape_4, R.drawable.shape_5,
            R.drawable.shape_6, R.drawable.shape_7,
            R.drawable.shape_8, R.drawable.shape_9,
            R.drawable.shape_10, R.drawable.shape_11,
            R.drawable.shape_12, R.drawable.shape_13,
            R.drawable.shape_14, R.drawable.shape_15,
            R.drawable.shape_16, R.drawable.shape_17,
            R.drawable.shape_18, R.drawable.shape_19,
            R.drawable.shape_20, R.drawable.shape_21,
            R.drawable.shape_22, R.drawable.shape_23,
            R.drawable.shape_24, R.drawable.shape_25,
            R.drawable.shape_26, R.drawable.shape_27,
            R.drawable.shape_28, R.drawable.shape_29,
            R.drawable.shape_30, R.drawable.shape_31};


    /**
     * Runs the default back handling, then moves the adapter's selection back to the first shape.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        shapeAdapter.setSelectedPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask_crop);

        // Views from activity_mask_crop; back and done share this activity's onClick.
        mainImage = findViewById(R.id.mainImageView);
        maskImage = findViewById(R.id.maskimgview);
        shapeList = findViewById(R.id.shapelist);
        maskLayout = (RelativeLayout) findViewById(R.id.mlayout);
        backButton = (RelativeLayout) findViewById(R.id.btn_bck);
        doneButton = (RelativeLayout) findViewById(R.id.btn_done);
        maskContainer = (RelativeLayout) findViewById(R.id.maskrel);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The "formaskcrop" extra carries a URI string. If reading it fails, the image error toast
        // shows and the screen closes with no result.
        String cPath = getIntent().getStringExtra("formaskcrop");
        Uri cropUri = Uri.parse(cPath);
        Bitmap backBitmap = null;
        try {
            backBitmap = ImageUtils.getInstance().getBitmapFromUri(cropUri, this);
            mainImage.setImageBitmap(backBitmap);
        } catch (IOException iOException) {
            iOException.printStackTrace();
            Toast.makeText(this, getString(R.string.error_img), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The photo view has no size until its first layout pass, so the shape layer is sized from
        // here. The listener removes itself, so the resize runs only once.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int iwt = MaskCropActivity.this.mainImage.getWidth();
                int iht = MaskCropActivity.this.mainImage.getHeight();
                MaskCropActivity.this.mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // maskLayout gets exactly the photo view's width and height, centred, so the shape
                // covers the same area as the photo.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iwt, iht);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                MaskCropActivity.this.maskLayout.setLayoutParams(layoutParams);
            }
        });
        // This default shape bitmap is also what onDestroy recycles if no crop has run.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), shapeIds[0]);
        maskImage.setImageBitmap(sourceBitmap);
        maskImage.setOnTouchListener(new MaskTouchListener());
        // Horizontal list of shape thumbnails, built from thumbIds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapeList.setLayoutManager(layoutManager);
        shapeAdapter = new MaskAdapter(this, thumbIds);
        shapeList.setAdapter(shapeAdapter);
        // MaskAdapter casts its listener to MaskSelectListener and shows the tapped shape here.
        shapeAdapter.listener = new MaskSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_bck) {
            onBackPressed();
        } else if (id == R.id.btn_done) {
            // The container is rendered into a fresh ARGB_8888 bitmap, so its transparent areas
            // stay transparent and later act as the cut-out. The container must already be laid
            // out, because a zero width or height makes createBitmap throw.
            Bitmap mBitmap = Bitmap.createBitmap(maskContainer.getWidth(), maskContainer.getHeight() , Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            maskContainer.draw(mCanvas);
            // Watch the argument order: the snapshot becomes the task's sourceBitmap and the photo
            // becomes its maskBitmap.
            maskTask = new MaskCropTask(this, mBitmap, ((BitmapDrawable) mainImage.getDrawable()).getBitmap());
            maskTask.execute();
        }


    }

    /**
     * Does the cut off the UI thread. A progress dialog is shown in onPreExecute and hidden in
     * onPostExecute or onCancelled.
     */
    public class MaskCropTask extends AsyncTask<Void, Void, String> {
        public Context context;
        public Bitmap sourceBitmap, maskBitmap;

        public MaskCropTask(Context context, Bitmap sourceBitmap, Bitmap maskBitmap) {
            this.context = context;
            this.sourceBitmap = sourceBitmap;
            this.maskBitmap = maskBitmap;
        }
        @Override
        public void onPreExecute() {
            ProgressUtils.showProgress(context);
        }

        @Override
        public String doInBackground(Void... voids) {
            // A task cancelled before it starts skips all the work and returns null.
            if (!isCancelled()) {
                try {
                    // Writes the snapshot as PNG into the app-private "Images" directory under the
                    // name temp.jpg. A write error is only logged and the masking continues.
                    try (FileOutputStream out = new FileOutputStream(new File((new ContextWrapper(getApplicationContext())).getDir("Images", Context.MODE_PRIVATE), "temp.jpg"))) {
                        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // From here the activity's sourceBitmap is the snapshot, so onDestroy later
                // recycles the snapshot rather than the default shape.
                MaskCropActivity.this.sourceBitmap = sourceBitmap;
                int width = sourceBitmap.getWidth();
                int height = MaskCropActivity.this.sourceBitmap.getHeight();
                Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The photo is scaled to the snapshot's size. Example: a 1080x1200 snapshot with a
                // 2160x2400 photo gives sw = sh = 0.5, so the photo drawn at half size fills the
                // snapshot-sized canvas exactly.
                float sw = ((float) width) / ((float) maskBitmap.getWidth());
                float sh = ((float) height) / ((float) maskBitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(sw, sh, 0.0f, 0.0f);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(matrix);
                // FILTER_BITMAP_FLAG smooths the downscaled photo.
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                MaskCropActivity maskCropActivity = MaskCropActivity.this;
                Bitmap bitmap=maskCropActivity.sourceBitmap;
                // The output canvas is snapshot-sized, so the trimmed result is in snapshot
                // pixels, not photo pixels.
                Bitmap createBitmap=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas mCanvas=new Canvas(createBitmap);
                Paint mPaint=new Paint();
                // DST_IN keeps what is already drawn (the scaled photo) and multiplies it by the
                // alpha of what is drawn next (the snapshot). Opaque shape pixels therefore keep
                // the photo and transparent ones clear it. The photo has to be drawn first, or
                // nothing is kept.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, null);
                mCanvas.drawBitmap(bitmap, 0.0f, 0.0f, mPaint);
                mPaint.setXfermode(null);
                maskCropActivity.maskedBitmap=createBitmap;

                // Its pixels have been copied into createBitmap, so the scaled photo is no longer
                // needed.
                scaledBitmap.recycle();
                Bitmap masked = MaskCropActivity.this.maskedBitmap;
                // find the bounds of the non-transparent area to trim the result
                int maskedHeight = masked.getHeight();
                int maskedWidth = masked.getWidth();
                // The left and top scans start at -1 for "not found"; all four test pixels with
                // getPixel != 0, i.e. any non-transparent-black value. A fully transparent result
                // finds none, and createBitmap below then throws.
                int start = -1;
                // Scans columns left to right, each one top to bottom; the outer break stops at
                // the first column that holds a visible pixel.
                for (int x = 0; x < maskedWidth; x++) {
                    if (start != -1) {
                        break;
                    }
                    for (int y = 0; y < maskedHeight; y++) {
                        if (masked.getPixel(x, y) != 0) {
                            start = x;
                            break;
                        }
                    }
                }
                // end starts at 0, not -1. If the first hit is column 0, the loop still ends
                // because x then drops below 0.
                int end = 0;
                // Scans from the right edge, so end is the rightmost column with a visible pixel.
                for (int x = maskedWidth - 1; x >= 0; x--) {
                    if (end != 0) {
                        break;
                    }
                    for (int y = 0; y < maskedHeight; y++) {
                        if (masked.getPixel(x, y) != 0) {
                            end = x;
                            break;
                        }
                    }
                }
                int top = -1;
                // Same scan by rows, giving the first row with a visible pixel.
                for (int y = 0; y < maskedHeight; y++) {
                    if (top != -1) {
                        break;
                    }
                    for (int x = 0; x < maskedWidth; x++) {
                        if (masked.getPixel(x, y) != 0) {
                            top = y;
                            break;
                        }
                    }
                }
                int bottom = 0;
                // Scans up from the last row, so bottom is the lowest visible row; it starts at 0
                // like end.
                for (int y = maskedHeight - 1; y >= 0; y--) {
                    if (bottom != 0) {
                        break;
                    }
                    for (int x = 0; x < maskedWidth; x++) {
                        if (masked.getPixel(x, y) != 0) {
                            bottom = y;
                            break;
                        }
                    }
                }
                // Example: start 10, end 90, top 5, bottom 65 give an 81x61 region from (10,5).
                // The result is handed over through the static ImageUtils.resultBitmap, not
                // through the result intent.
                ImageUtils.resultBitmap = Bitmap.createBitmap(masked, start, top, end - start + 1, bottom - top + 1);
                // The string only marks that the work finished.
                return "success";
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            ProgressUtils.hideProgress();
            if (!isCancelled()) {
                // The full-size masked image is recycled once the trimmed copy has been made.
                maskedBitmap.recycle();
                shapeAdapter.setSelectedPosition(0);
                // RESULT_OK tells the caller a new image is ready. The class set on the intent has
                // no effect on where the result is delivered.
                setResult(RESULT_OK, new Intent(MaskCropActivity.this, MainCodeActivity.class));
                finish();
            }
        }

        @Override
        public void onCancelled() {
            // Called instead of onPostExecute once cancel succeeds, so the progress dialog is
            // hidden on this path too.
            super.onCancelled();
            ProgressUtils.hideProgress();
        }
    }


    /**
     * Releases the current sourceBitmap and cancels a running crop task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a crop, sourceBitmap is the snapshot rather than the default shape. Nulling it
        // stops a second recycle.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (maskTask != null) {
            // cancel(true) may interrupt doInBackground; the task then ends in onCancelled.
            this.maskTask.cancel(true);
        }
    }

}
