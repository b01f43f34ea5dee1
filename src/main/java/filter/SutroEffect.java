package filter;

import android.content.Context;

// Muted purple-brown tones with deep burnt corners
public class SutroEffect extends FilterEffect {
    public SutroEffect(Context context) {
        super(look(0.6f, 1.1f, 1.05f, 0.92f, 1.05f, -10, -15, 0), 0.7f);
    }
}
