/*
 * A fixed preset: look builds the matrix from constants, and the superclass gets 0 as its second
 * argument.
 */
package filter;

import android.content.Context;

// Washed-out red-pink, low contrast
public class I1977Effect extends FilterEffect {
    public I1977Effect(Context context) {
        super(look(1.1f, 0.75f, 1.12f, 0.9f, 0.95f, 55, 10, 15), 0);
    }
}
