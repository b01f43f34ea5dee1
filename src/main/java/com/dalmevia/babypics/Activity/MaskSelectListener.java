/*
 * Holds the MaskCropActivity whose shape-list taps it handles; owner is set once and never
 * changes.
 */
package com.dalmevia.babypics.Activity;

import app.ui.MaskAdapter;

/**
 * Listener of the shape list; MaskAdapter casts to it and shows the tapped shape in owner.
 */
public class MaskSelectListener implements MaskAdapter.MaskClickListener {
    public final MaskCropActivity owner;

    public MaskSelectListener(MaskCropActivity owner) {
        this.owner = owner;
    }
}
