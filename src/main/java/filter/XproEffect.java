/*
 * A fixed FilterEffect preset: look builds the matrix from constant arguments, paired with 0.5 for
 * the superclass.
 */
package filter;

import android.content.Context;

// Cross-processed: vivid, hard contrast, yellow-green highlights, dark corners
public class XproEffect extends FilterEffect {
    public XproEffect(Context context) {
        super(look(1.3f, 1.3f, 1.1f, 1.08f, 0.8f, 0, 0, 10), 0.5f);
    }
}
