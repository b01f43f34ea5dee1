/*
 * A fixed preset: the matrix comes from look with constant arguments, paired with 0.25.
 */
package filter;

import android.content.Context;

// Black and white, soft vignette
public class InkwellEffect extends FilterEffect {
    public InkwellEffect(Context context) {
        super(look(0f, 1.1f, 1f, 1f, 1f, 0, 0, 0), 0.25f);
    }
}
