/*
 * Decodes the file once in onCreate and leaves the screen when the back button is tapped.
 */
package com.dalmevia.babypics.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmevia.babypics.R;

/**
 * Shows the saved picture whose file is the "path" extra.
 */
public class SaveImageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        imageView = (ImageView) findViewById(R.id.img_saved);
        // BitmapFactory.decodeFile returns null for a file it cannot read or decode, and the view
        // then shows no image; otherwise the bitmap is decoded at full size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button acts just like the system back key.
        onBackPressed();
    }
}
