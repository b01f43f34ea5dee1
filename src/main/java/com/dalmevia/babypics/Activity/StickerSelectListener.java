/*
 * Routes four adapter callbacks into MainCodeActivity state. The two text callbacks walk
 * owner.stickerLayer and change only StickerTextView children whose border is visible. The colour
 * callback replaces the canvas background. Each callback looks up its name or colour string in an
 * owner list by the tapped position, so those positions must match the lists.
 */
package com.dalmevia.babypics.Activity;

import android.graphics.Color;
import android.view.View;

import app.sticker.StickerTextView;
import app.ui.ColorRowAdapter;
import app.ui.FontAdapter;
import app.ui.TextBackgroundAdapter;
import utils.GridScrollListener;

/**
 * Listener of the editor's text background textures (TextBackgroundAdapter casts to it and works
 * on owner), fonts, text texture fills and background colours.
 */
public class StickerSelectListener implements TextBackgroundAdapter.TextClickListener, FontAdapter.FontSelectListener,
        ColorRowAdapter.ColorClickListener, GridScrollListener.Callback {
    public final MainCodeActivity owner;

    public StickerSelectListener(MainCodeActivity owner) {
        this.owner = owner;
    }

    /**
     * Sets the tapped font on every text sticker that shows its border.
     */
    @Override
    public void onItemClick(View view, int position) {
        // position indexes owner.fontNames, so that list must hold the fonts in the adapter's
        // order.
        String font = owner.fontNames.get(position);
        int childCount = owner.stickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = owner.stickerLayer.getChildAt(i);
            if (child instanceof StickerTextView && ((StickerTextView) child).getBorderVisbilty()) {
                ((StickerTextView) child).setTextFont(font);
            }
        }
        // This highlights the font by name on every tap, even when no sticker took it.
        owner.filterHelper.selectByName(font);
    }

    /**
     * Fills the text of every text sticker that shows its border with the tapped texture.
     */
    @Override
    public void onFontSelected(int position) {
        String texture = owner.colorAdapter.names[position];
        int childCount = owner.stickerLayer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = owner.stickerLayer.getChildAt(i);
            if (child instanceof StickerTextView && ((StickerTextView) child).getBorderVisbilty()) {
                ((StickerTextView) child).setTextureShader(texture);
                // textureText and the picker's cleared selection change only when at least one
                // sticker took the texture.
                owner.textureText = texture;
                owner.textColorPicker.setColorSelected(false);
            }
        }
    }

    /**
     * Makes the tapped colour the canvas background; the texture and image lists lose their
     * highlight.
     */
    @Override
    public void onColorClick(int position) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, and it does
        // so before any state changes.
        owner.applyColorBackground(Color.parseColor(owner.bgFader.names[position]));
        owner.textureAdapter.setSelectedPosition(500);
        owner.bgAdapter.setSelectedPosition(500);
    }
}
