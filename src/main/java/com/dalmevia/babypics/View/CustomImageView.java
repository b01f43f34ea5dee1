/*
 * Forces a square measurement from whatever width the parent allows.
 */
package com.dalmevia.babypics.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A grid thumbnail: as tall as it is wide, so the cells of a grid line up.
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced by the measured width, so a 180-wide grid column gives a 180x180
        // cell whatever the image's own ratio.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
