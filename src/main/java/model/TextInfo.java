package model;

/**
 * One row of TEXT_INFO. Colours are "#RRGGBB"; bgDrawable "0" means no background drawable.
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
    public float posX;
    public float posY;
    public int width;
    public int height;
    public float rotation;
    public String type;
    public int order;
    public int isUnlocked;
    public String textureText;
}
