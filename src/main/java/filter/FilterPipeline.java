/*
 * Keeps runners in attach order and threads a bitmap through them, each runner receiving the
 * previous one's result; an empty pipeline returns its input unchanged.
 */
package filter;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The attached runners, applied in order.
 */
public class FilterPipeline {
    public ArrayList<FilterRunner> runners = new ArrayList<>();

    public void attach(FilterRunner runner) {
        runners.add(runner);
    }

    public void clear() {
        runners.clear();
    }

    public Bitmap run(Bitmap bitmap) {
        for (FilterRunner runner : runners) {
            bitmap = runner.run(bitmap);
        }
        return bitmap;
    }
}
