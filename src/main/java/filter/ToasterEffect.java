/*
 * A fixed preset: a constant-built matrix from look, including one negative argument, paired with
 * 0.55.
 */
package filter;

import android.content.Context;

// Burnt orange, warm centre, dark corners
public class ToasterEffect extends FilterEffect {
    public ToasterEffect(Context context) {
        super(look(1.1f, 1.1f, 1.2f, 0.95f, 0.75f, 35, 0, -10), 0.55f);
    }
}
