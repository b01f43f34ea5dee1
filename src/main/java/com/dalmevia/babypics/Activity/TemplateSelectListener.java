/*
 * Holds the MainCodeActivity whose template-strip taps it handles; owner is set once in the
 * constructor and never reassigned.
 */
package com.dalmevia.babypics.Activity;

import app.ui.MediaGridAdapter;

/**
 * Listener of the editor's template strip; MediaGridAdapter casts to it and applies the tapped
 * template in owner.
 */
public class TemplateSelectListener implements MediaGridAdapter.ClickListener {
    public final MainCodeActivity owner;

    public TemplateSelectListener(MainCodeActivity owner) {
        this.owner = owner;
    }
}
