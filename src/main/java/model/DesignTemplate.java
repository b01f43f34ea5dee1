/*
 * A mutable holder whose fields are all public and set directly, with no checks. The editor turns
 * type into its backgroundType as USER_IMAGE 1, COLOR 2, TEXTURE 3 and BG_IMAGE 4, which is the
 * mapping the editor tests assert.
 */
package model;

/**
 * One row of TEMPLATES. type is the background type (BG_TYPE: COLOR, TEXTURE, BG_IMAGE, USER_IMAGE),
 * shapeType the template type (TYPE: DEFAULT, USER), value the background (RES_ADDRESS: colour,
 * drawable name or file path), path the thumbnail (THUMB_URI: raw resource name or file path), progress
 * the blur (BLUR_PROGRESS) and isSquare the template whose SHAPE rows cut the background (IS_SQUARE).
 */
public class DesignTemplate {
    public int templateId;
    public String path;
    public String shapeType;
    public String value;
    public String type;
    public int width;
    public int height;
    public int textureProgress;
    public int isSquare;
    public int progress;
    public int grayscale;
    public int mode;
}
