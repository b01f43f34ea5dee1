package filter;

import android.graphics.Bitmap;

/**
 * One step of a FilterPipeline: runs its effect on a bitmap.
 */
public class FilterRunner {
    public FilterPipeline pipeline;
    public FilterEffect effect;

    public FilterRunner(FilterPipeline pipeline, FilterEffect effect) {
        this.pipeline = pipeline;
        this.effect = effect;
    }

    public Bitmap run(Bitmap bitmap) {
        return effect.apply(bitmap);
    }
}
