/*
 * A fixed FilterEffect preset: a constant-built matrix from look, paired with 0.65, the largest
 * second argument here.
 */
package filter;

import android.content.Context;

// Saturated and contrasty with a strong vignette
public class LomoEffect extends FilterEffect {
    public LomoEffect(Context context) {
        super(look(1.45f, 1.25f, 1.0f, 1.05f, 1.0f, 0, 0, 0), 0.65f);
    }
}
