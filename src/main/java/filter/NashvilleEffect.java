/*
 * A fixed preset: look builds the matrix from constants, and 0 goes to the superclass as its
 * second value.
 */
package filter;

import android.content.Context;

// Pink-magenta cast with faded blue shadows
public class NashvilleEffect extends FilterEffect {
    public NashvilleEffect(Context context) {
        super(look(1.0f, 0.85f, 1.1f, 0.95f, 0.9f, 35, 10, 45), 0);
    }
}
