/*
 * A fixed preset: look builds the matrix from constants, and 0 is the superclass's second
 * argument.
 */
package filter;

import android.content.Context;

// Faded warm with a rosy tint
public class ValenciaEffect extends FilterEffect {
    public ValenciaEffect(Context context) {
        super(look(0.95f, 0.9f, 1.08f, 0.98f, 0.95f, 25, 8, 18), 0);
    }
}
