/*
 * Contrast 1.35 gives a shift of -44.8 on every channel, keeping 128 fixed, and the look adds a
 * 0.15 vignette.
 */
package filter;

import android.content.Context;

// Muted colour, high contrast, metallic yellow-green
public class BrannanEffect extends FilterEffect {
    public BrannanEffect(Context context) {
        super(look(0.55f, 1.35f, 1.05f, 1.07f, 0.85f, 0, 0, 0), 0.15f);
    }
}
