/*
 * Passes a new ColorMatrix, which Android starts as the identity, together with 0.
 */
package filter;

import android.graphics.ColorMatrix;

// Leaves every pixel as it is
public class NormalEffect extends FilterEffect {
    public NormalEffect() {
        super(new ColorMatrix(), 0);
    }
}
