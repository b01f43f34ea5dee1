/*
 * applyTo runs the pipeline's runners in turn; with none attached, it returns the very bitmap
 * object it was given.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies the pipeline's effects to a bitmap; effect is the one last chosen.
 */
public class FilterManager {
    public FilterEffect effect;
    public FilterPipeline pipeline = new FilterPipeline();

    public FilterManager(Context context) {
    }

    public Bitmap applyTo(Bitmap bitmap) {
        return pipeline.run(bitmap);
    }
}
