/*
 * A fixed FilterEffect preset: a matrix from look with constant arguments, plus 0.45.
 */
package filter;

import android.content.Context;

// Rich, saturated and warm, vignette
public class HefeEffect extends FilterEffect {
    public HefeEffect(Context context) {
        super(look(1.35f, 1.2f, 1.1f, 1.0f, 0.9f, 0, 0, 0), 0.45f);
    }
}
