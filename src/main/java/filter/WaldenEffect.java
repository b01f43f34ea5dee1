/*
 * A fixed preset: a matrix from look with constant arguments, paired with 0.
 */
package filter;

import android.content.Context;

// Pale yellow, raised exposure
public class WaldenEffect extends FilterEffect {
    public WaldenEffect(Context context) {
        super(look(0.85f, 0.85f, 1.0f, 1.0f, 0.82f, 40, 38, 5), 0);
    }
}
