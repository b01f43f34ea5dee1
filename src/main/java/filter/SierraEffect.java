/*
 * A fixed FilterEffect preset: look builds the matrix from constants, and 0.2 is passed as the
 * second argument.
 */
package filter;

import android.content.Context;

// Faded and soft, slightly warm
public class SierraEffect extends FilterEffect {
    public SierraEffect(Context context) {
        super(look(0.8f, 0.75f, 1.0f, 0.98f, 0.95f, 30, 25, 20), 0.2f);
    }
}
