/*
 * Contrast 0.9 gives a shift of 12.8, so red and green are offset by 37.8 and blue by 42.8.
 */
package filter;

import android.content.Context;

// Brighter and airy, lifted shadows with a cool cast, light vignette
public class AmaroEffect extends FilterEffect {
    public AmaroEffect(Context context) {
        super(look(1.1f, 0.9f, 1.0f, 1.05f, 1.1f, 25, 25, 30), 0.3f);
    }
}
