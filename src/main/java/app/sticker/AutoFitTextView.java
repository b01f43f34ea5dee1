/*
 * Fits text by binary search in onLayout: each layout measures the inner box, tries sizes between
 * minTextSize and maxTextSize with a StaticLayout, and applies the largest one that fits.
 * maxTextSize follows every setTextSize call, while the fitted size is set through the superclass
 * so it never overwrites that ceiling. Text changes and a new minimum request a layout, which
 * reruns the search.
 */
package app.sticker;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows its text at the largest size, up to the one set, that fits its box, but not below the
 * minimum size.
 */
public class AutoFitTextView extends TextView {
    public float maxTextSize;
    public float minTextSize;

    public AutoFitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    /**
     * In sp, like setTextSize(float).
     */
    public void setMinTextSize(float minTextSize) {
        // Stored in pixels like maxTextSize; 12 sp at a scaled density of 2 gives 24 px.
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize,
                getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // TextView's setTextSize(float) also lands here, so any size a caller sets becomes the new
        // ceiling.
        maxTextSize = getTextSize();
    }

    /**
     * A new text is fitted again even where TextView would only redraw.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Binary search for the largest size whose wrapped text fits, with no word broken.
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        // low is the accepted size and high the first size known to be too big. The minimum is
        // taken even when it does not fit, and when the maximum is not above the minimum the loop
        // is skipped and the minimum is used.
        float low = minTextSize;
        float high = Math.max(minTextSize, maxTextSize);
        // Halves the range until it is within 0.5 px; going from 0 to 40 px takes 7 steps.
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            paint.setTextSize(size);
            boolean fits = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight() <= height;
            for (String word : text.split("\\s+")) {
                fits = fits && paint.measureText(word) <= width;
            }
            if (fits) {
                low = size;
            } else {
                high = size;
            }
        }
        // super.setTextSize bypasses this class's override, so maxTextSize stays the ceiling. The
        // 0.5 px tolerance skips a resize, and the layout it would trigger, when the size is
        // already fitted.
        if (Math.abs(getTextSize() - low) > 0.5f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }
}
