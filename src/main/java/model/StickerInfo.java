/*
 * A mutable record passed between the database and the canvas views. Every field is public and
 * written directly, so a shape, an image and a sticker share one layout and differ only in which
 * fields they use.
 */
package model;

import android.graphics.Bitmap;

/**
 * One row of COMPONENT_INFO (refId is its COMPONENT_ID): a photo shape (type SHAPE, templateId = its
 * template), the photo in a shape (IMAGE, templateId = the shape's refId) or a sticker (STICKER).
 * drawableName is a drawable name or a file path; key is the stacking order (ORDER_).
 */
public class StickerInfo {
    public int refId;
    public int templateId;
    public float x;
    public float y;
    public int width;
    public int height;
    public String drawableName;
    public String type;
    public int imgColor;
    public int opacity;
    public float rotation;
    public float imageRotation;
    public float flipHorizontal;
    /**
     * An object built in code starts at 1 until a loaded value overwrites it.
     */
    public int lockState = 1;
    public int marginLeft;
    public int marginTop;
    public String colorType;
    public int hueProg;
    public int key;
    public int filterIndex;
    public Bitmap bitmap;
}
