/*
 * Shows the snapshot, turns each touch into a bitmap pixel through the inverse of the ImageView's
 * image matrix, and previews that pixel's colour in colorView. The chosen colour lives in the
 * color field, seeded from the "color" extra, until Done sends it. Close and back both go through
 * onBackPressed, which either cancels or sends 0. Every result echoes the caller's "way", so the
 * editor can tell which pick it answers.
 */
package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmevia.babypics.R;

/**
 * Picks a colour from the canvas snapshot at "uricolor". Done returns it as "color" with "way" and
 * "position" (the "visiPosition" extra); closing returns "color" 0, which the editor takes as cancel
 * (RESULT_CANCELED for the background pick).
 */
public class ColorPickActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public ImageView snapshotView;
    public View colorView;
    public Bitmap snapshot;
    public int color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_pick);
        snapshotView = (ImageView) findViewById(R.id.img_snapshot);
        colorView = findViewById(R.id.view_color);
        // "uricolor" must name a readable image file; a null bitmap would throw on the next line.
        snapshot = BitmapFactory.decodeFile(getIntent().getStringExtra("uricolor"));
        // Without a density the drawable is the bitmap's own size, so the image matrix maps to pixels.
        snapshot.setDensity(Bitmap.DENSITY_NONE);
        snapshotView.setImageBitmap(snapshot);
        snapshotView.setOnTouchListener(this);
        color = getIntent().getIntExtra("color", 0);
        colorView.setBackgroundColor(color);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float[] point = new float[]{event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // Inverting maps view coordinates back to bitmap pixels; with a matrix that only scales by
        // 2, a touch at (100, 60) reads pixel (50, 30).
        snapshotView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        // Touches outside the image, such as on letterbox margins, keep the last colour; moves
        // update it too, so a drag follows the finger.
        if (x >= 0 && y >= 0 && x < snapshot.getWidth() && y < snapshot.getHeight()) {
            // getPixel returns ARGB, so a fully transparent pixel reads as 0, the same value a
            // close sends.
            color = snapshot.getPixel(x, y);
            colorView.setBackgroundColor(color);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            sendColor(color);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The background pick (511, way "framebg") applies any colour it gets, so there a close is a plain cancel.
        if ("framebg".equals(getIntent().getStringExtra("way"))) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            sendColor(0);
        }
    }

    public void sendColor(int value) {
        Intent intent = new Intent();
        intent.putExtra("color", value);
        intent.putExtra("way", getIntent().getStringExtra("way"));
        // Defaults to 0 when the caller passed no "visiPosition".
        intent.putExtra("position", getIntent().getIntExtra("visiPosition", 0));
        setResult(RESULT_OK, intent);
        finish();
    }
}
