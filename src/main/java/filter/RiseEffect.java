/*
 * A fixed preset: a matrix from look with constant arguments, paired with 0.1.
 */
package filter;

import android.content.Context;

// Soft warm glow, gentle contrast
public class RiseEffect extends FilterEffect {
    public RiseEffect(Context context) {
        super(look(1.0f, 0.85f, 1.08f, 1.02f, 0.88f, 28, 18, 0), 0.1f);
    }
}
