/*
 * Callback that LineColorPicker calls with a newly selected swatch colour.
 */
package com.dalmevia.babypics.uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
