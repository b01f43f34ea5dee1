/*
 * A fixed FilterEffect preset: its matrix is built by look from constants and paired with 0.35.
 */
package filter;

import android.content.Context;

// Icy blue, crisp contrast, vignette
public class HudsonEffect extends FilterEffect {
    public HudsonEffect(Context context) {
        super(look(1.0f, 1.2f, 0.9f, 1.0f, 1.2f, 0, 5, 25), 0.35f);
    }
}
