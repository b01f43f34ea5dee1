package model;

import android.graphics.Bitmap;

/**
 * One row of COMPONENT_INFO: a photo shape (type SHAPE, templateId = its template), the photo in a
 * shape (IMAGE, templateId = the shape's componentId) or a sticker (STICKER). drawableName is a
 * drawable name or a file path.
 */
public class StickerInfo {
    public int componentId;
    public int templateId;
    public float posX;
    public float posY;
    public int width;
    public int height;
    public String drawableName;
    public String type;
    public int imgColor;
    public int opacity;
    public float rotation;
    public float imageRotation;
    public float flipHorizontal;
    public int lockState;
    public int marginLeft;
    public int marginTop;
    public String colorType;
    public int hueProg;
    public int order;
    public int filterIndex;
    public Bitmap bitmap;
}
