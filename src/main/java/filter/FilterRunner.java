/*
 * Wraps one FilterEffect as a pipeline step: run passes the bitmap to the effect's apply and
 * returns whatever bitmap it gives back.
 */
package filter;

import android.graphics.Bitmap;

/**
 * One step of a FilterPipeline: runs its effect on a bitmap.
 */
public class FilterRunner {
    public FilterEffect effect;

    public FilterRunner(FilterPipeline pipeline, FilterEffect effect) {
        this.effect = effect;
    }

    public Bitmap run(Bitmap bitmap) {
        return effect.apply(bitmap);
    }
}
