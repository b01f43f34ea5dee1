/*
 * Resizes a StickerView while its bottom-right scale handle is dragged. ACTION_DOWN snapshots the
 * touch point, size and margins into the sticker's fields. ACTION_MOVE derives a new size and
 * margins from those snapshots and writes them to the layout params. ACTION_UP commits the layout
 * size and margins into stickerWidth, stickerHeight, marginLeft and marginTop, which
 * getComponentInfo later saves. The listener, if set, hears each phase.
 */
package app.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import utils.ImageUtils;

public class StickerScaleTouchListener implements View.OnTouchListener
{
    public final StickerView sticker;

    public StickerScaleTouchListener(StickerView sticker)
    {
        this.sticker = sticker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The handle's parent must be the StickerView; the points are mapped into that view's own
        // parent.
        StickerView stickerView = (StickerView)v.getParent();
        try
        {
            float[] fArr = new float[]{event.getX(), event.getY()};
            float[] resultPoint = ImageUtils.transformPoint(fArr, v, (ViewGroup)stickerView.getParent());
            int touch_x = (int)resultPoint[0];
            int touch_y = (int)resultPoint[1];
            RelativeLayout.LayoutParams stickerLP = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
            // getAction() is not masked, so pointer actions from a second finger match no case.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Stops ancestors from intercepting the rest of the drag, so a scrolling
                    // container does not take it over.
                    stickerView.requestDisallowInterceptTouchEvent(true);
                    if (sticker.listener != null)
                    {
                        sticker.listener.onScaleDown(sticker);
                    }
                    sticker.invalidate();
                    sticker.touchX = touch_x;
                    sticker.touchY = touch_y;
                    sticker.widthAtDown = sticker.getWidth();
                    sticker.heightAtDown = sticker.getHeight();
                    sticker.marginLeft = stickerLP.leftMargin;
                    sticker.marginTop = stickerLP.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    // Committing here keeps stickerWidth/Height and the margins in step with the
                    // layout, since ACTION_MOVE changes only the layout params.
                    sticker.stickerWidth = sticker.getLayoutParams().width;
                    sticker.stickerHeight = sticker.getLayoutParams().height;
                    sticker.marginLeft= ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin;
                    sticker.marginTop = ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).topMargin;
                    if (sticker.listener != null)
                    {
                        sticker.listener.onScaleUp(sticker);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    stickerView.requestDisallowInterceptTouchEvent(true);
                    if (sticker.listener != null)
                    {
                        sticker.listener.onScaleMove(sticker);
                    }
                    float center_angle = (float)Math.toDegrees(Math.atan2((double)(touch_y - sticker.touchY), (double)(touch_x - sticker.touchX)));
                    if (center_angle < 0.0F)
                    {
                        center_angle += 360.0F;
                    }
                    int x = touch_x - sticker.touchX;
                    int y = touch_y - sticker.touchY;
                    double diagonalLength = Math.sqrt((double)(x * x + y * y));
                    // The drag vector is re-expressed in the sticker's rotated axes. With rotation
                    // 0 and a drag of (30, 0), x stays 30 and y 0, so width grows by 60 and
                    // leftMargin drops by 30, which keeps the centre fixed.
                    x = (int)(diagonalLength * Math.cos(Math.toRadians((double)(center_angle - sticker.getRotation()))));
                    y = (int)(diagonalLength * Math.sin(Math.toRadians((double)(center_angle - sticker.getRotation()))));
                    int newWidth = x * 2 + sticker.widthAtDown;
                    int newHeight = y * 2 + sticker.heightAtDown;
                    // Each axis is bounded below by handleSize only; a new size at or under it
                    // leaves that axis and its margin unchanged.
                    if (newWidth > sticker.handleSize)
                    {
                        stickerLP.width = newWidth;
                        stickerLP.leftMargin = sticker.marginLeft - x;
                    }
                    if (newHeight > sticker.handleSize)
                    {
                        stickerLP.height = newHeight;
                        stickerLP.topMargin = sticker.marginTop - y;
                    }
                    sticker.setLayoutParams(stickerLP);
                    // Fires the sticker's long-click handling on every move step.
                    sticker.performLongClick();
                    break;
            }
            return true;

        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
