/*
 * Holds one ColorMatrix and a vignette strength. look builds the matrix, and apply pushes every
 * pixel through it in Java, writing a new ARGB_8888 bitmap and leaving the source untouched.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A photo look: a colour matrix applied to every pixel, then an optional vignette that darkens
 * towards the corners (0 none, 1 black corners).
 */
public class FilterEffect {
    public ColorMatrix matrix;
    public float vignette;

    public FilterEffect(ColorMatrix matrix, float vignette) {
        this.matrix = matrix;
        this.vignette = vignette;
    }

    // Saturation, then contrast around mid grey with a per-channel gain and offset
    public static ColorMatrix look(float saturation, float contrast, float red, float green, float blue,
                                   float addRed, float addGreen, float addBlue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // Shifting by 128*(1-contrast) keeps 128 fixed: with contrast 1.35 the shift is -44.8, and
        // 1.35*128 - 44.8 = 128.
        float shift = 128 * (1 - contrast);
        // postConcat applies this contrast matrix after the saturation matrix.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast * red, 0, 0, 0, shift + addRed,
                0, contrast * green, 0, 0, shift + addGreen,
                0, 0, contrast * blue, 0, shift + addBlue,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = matrix.getArray();
        float cx = w / 2f, cy = h / 2f, far = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = pixels[i];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF, a = c >>> 24;
                // far is the squared distance from centre to corner, so dim falls from 1 at the
                // centre to 1-vignette at the corners; a 0.3 vignette gives 0.7.
                float dim = 1 - vignette * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far;
                // Offsets 0, 5, 10 and 15 pick the red, green, blue and alpha rows of the 4x5
                // matrix. Alpha gets dim 1, so the vignette never changes transparency.
                pixels[i] = channel(m, 15, r, g, b, a, 1) << 24 | channel(m, 0, r, g, b, a, dim) << 16
                        | channel(m, 5, r, g, b, a, dim) << 8 | channel(m, 10, r, g, b, a, dim);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Row `at` of the matrix applied to one pixel, scaled by dim and clamped to 0..255
    private static int channel(float[] m, int at, int r, int g, int b, int a, float dim) {
        // The offset is scaled as well, so dim darkens the whole result before the clamp.
        float v = (m[at] * r + m[at + 1] * g + m[at + 2] * b + m[at + 3] * a + m[at + 4]) * dim;
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    // Nothing is held outside the Java heap
    public void release() {
    }
}
