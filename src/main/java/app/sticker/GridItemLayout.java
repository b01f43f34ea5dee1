package app.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import model.StickerInfo;

/**
 * A photo slot: its children show only where the mask drawable is opaque.
 */
public class GridItemLayout extends FrameLayout {
    public Drawable mask;
    public StickerInfo mComponentInfo;
    public Paint maskPaint = new Paint();

    public GridItemLayout(Context context) {
        super(context);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * 0 (no such drawable) leaves the slot unclipped.
     */
    public void setMask(int resId) {
        mask = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public StickerInfo getmComponentInfo() {
        return mComponentInfo;
    }

    public void setmComponentInfo(StickerInfo info) {
        mComponentInfo = info;
    }

    /**
     * Children are drawn into a layer, and the mask, drawn over them with DST_IN, keeps them only
     * where it is opaque.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(save);
    }
}
