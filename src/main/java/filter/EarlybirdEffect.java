/*
 * Contrast 0.9 shifts 12.8, making the offsets 37.8, 22.8 and 12.8, and corners dim to 0.6.
 */
package filter;

import android.content.Context;

// Washed sepia warmth, vignette
public class EarlybirdEffect extends FilterEffect {
    public EarlybirdEffect(Context context) {
        super(look(0.6f, 0.9f, 1.15f, 1.0f, 0.78f, 25, 10, 0), 0.4f);
    }
}
