package filter;

import android.content.Context;

// Hot and saturated: orange highlights, faded blues, light vignette
public class LordKelvinEffect extends FilterEffect {
    public LordKelvinEffect(Context context) {
        super(look(1.25f, 1.15f, 1.25f, 1.0f, 0.7f, 20, 5, -15), 0.3f);
    }
}
