/*
 * A mutable record of one text layer, with public fields written directly. Nothing checks the
 * colour strings, so a malformed value only fails where it is parsed.
 */
package model;

/**
 * One row of TEXT_INFO. Colours are "#RRGGBB"; bgDrawable "0" means no background drawable; key is the
 * stacking order (ORDER_) and fontSelection the texture fill (TEXTURETEXT).
 */
public class TextInfo {
    public int templateId;
    public String text;
    public String fontName;
    public String textColor;
    public int textAlpha;
    public String shadowColor;
    public int shadowProgress;
    public String bgDrawable;
    public int bgColor;
    public int bgAlpha;
    public float x;
    public float y;
    public int width;
    public int height;
    public float rotation;
    public String type;
    public int key;
    /**
     * Starts at 1 for a text built in code, in the same way as StickerInfo.lockState.
     */
    public int unlocked = 1;
    public String fontSelection;
}
