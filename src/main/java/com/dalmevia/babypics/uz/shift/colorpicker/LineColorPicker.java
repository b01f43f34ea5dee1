/*
 * Draws the colors array as equal-width swatches across the view and identifies the selection by
 * colour value, not by index. A touch maps x to a swatch, selects it and notifies the listener
 * only when the selection actually changes. setSelectedColor, called from code, marks a selection
 * without notifying anyone.
 */
package com.dalmevia.babypics.uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal colour swatches. The selected one is drawn full height, the others inset.
 * Touching a swatch selects it and reports its colour.
 */
public class LineColorPicker extends View {
    /**
     * The array is empty by default, so nothing is drawn and touches are refused until setColors
     * is called.
     */
    public int[] colors = new int[0];
    public int selectedColor;
    public boolean colorSelected = false;
    public OnColorChangedListener listener;
    public Paint paint = new Paint();

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        colorSelected = true;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    /**
     * false shows no swatch as selected; the colour is kept.
     */
    public void setColorSelected(boolean selected) {
        colorSelected = selected;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max keeps the division defined for an empty array. With height 60 the inset is 10,
        // so unselected swatches span 10 to 50.
        float width = (float) getWidth() / Math.max(1, colors.length);
        float inset = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Matching is by colour value, so duplicate colours in the array all draw as selected.
            boolean selected = colorSelected && colors[i] == selectedColor;
            canvas.drawRect(i * width, selected ? 0 : inset, (i + 1) * width,
                    selected ? getHeight() : getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        // With width 300 and 10 colours, x 125 maps to index 4. The clamp covers drags past either
        // edge, where x is negative or at least the width.
        int index = (int) (event.getX() * colors.length / getWidth());
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (!colorSelected || color != selectedColor) {
            setSelectedColor(color);
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
        // Returning true keeps move events coming, so a drag walks the selection across the
        // swatches.
        return true;
    }
}
