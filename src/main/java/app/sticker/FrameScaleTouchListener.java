/*
 * Resizes a StickerTextView while its scale handle is dragged. ACTION_DOWN records the touch point
 * and the frame's size and margins in the frame's own fields. ACTION_MOVE rebuilds the size and
 * margins from those snapshots. ACTION_UP stores the final layout size in width and height. Each
 * phase also notifies the listener if one is set.
 */
package app.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import utils.ImageUtils;

public class FrameScaleTouchListener implements View.OnTouchListener
{
	public final StickerTextView frame;

	public FrameScaleTouchListener(StickerTextView stickerTextView)
	{
		frame = stickerTextView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		StickerTextView frameText = (StickerTextView) v.getParent();
		int x;
		int y;
		try {
			float[] touchPoint = new float[2];
			touchPoint[0] = event.getX();
			touchPoint[1] = event.getY();
			// Points are mapped into the frame's parent, so touchX/touchY and later points share
			// one fixed space while the frame changes under the finger.
			float[] parentPoint = ImageUtils.transformPoint(touchPoint, v, (ViewGroup) frameText.getParent());
			x = (int) parentPoint[0];
			y = (int) parentPoint[1];
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					frameText.requestDisallowInterceptTouchEvent(true);
					if (frame.listener != null)
						frame.listener.onScaleDown(frame);
					frame.invalidate();
					frame.touchX = x;
					frame.touchY = y;
					frame.widthAtDown = frame.getWidth();
					frame.heightAtDown = frame.getHeight();
					frame.marginLeft = layoutParams.leftMargin;
					frame.marginTop = layoutParams.topMargin;
					break;
				case MotionEvent.ACTION_UP:
					frame.width = frame.getLayoutParams().width;
					frame.height = frame.getLayoutParams().height;
					if (frame.listener != null)
						frame.listener.onScaleUp(frame);
					break;
				case MotionEvent.ACTION_MOVE:
					frameText.requestDisallowInterceptTouchEvent(true);
					if (frame.listener != null)
						frame.listener.onScaleMove(frame);
					// The drag is projected onto the frame's rotated axes. With rotation 0 and a
					// drag of (20, 10), length is about 22.4 and offsetX, offsetY come out as 20
					// and 10. With rotation 90 they come out as about 10 and -20.
					float angle = (float) Math.toDegrees(Math.atan2(y - frame.touchY, x - frame.touchX));
					if (angle < 0.0F)
						angle += 360.0F;
					int dx = x - frame.touchX;
					int dy = y - frame.touchY;
					double length = Math
							.sqrt(dx * dx + dy * dy);
					int offsetX = (int) (length * Math.cos(Math.toRadians(angle - frame.getRotation())));
					int offsetY = (int) (length * Math.sin(Math.toRadians(angle - frame.getRotation())));
					// Size grows by twice the offset and the margin drops by one offset, so the
					// frame stays centred. For example, widthAtDown 300 with offsetX 20 gives
					// width 340 and a leftMargin 20 smaller.
					int newWidth = offsetX * 2 + frame.widthAtDown;
					int newHeight = offsetY * 2 + frame.heightAtDown;
					// Each axis changes only while the new size stays strictly between
					// handleSizePx and maxWidth (width) or maxHeight (height).
					if ((newWidth > frame.handleSizePx) && (newWidth < frame.maxWidth)) {
						layoutParams.width = newWidth;
						layoutParams.leftMargin = (frame.marginLeft - offsetX);
					}
					if ((newHeight > frame.handleSizePx) && (newHeight < frame.maxHeight)) {
						layoutParams.height = newHeight;
						layoutParams.topMargin = (frame.marginTop - offsetY);
					}
					frame.setLayoutParams(layoutParams);
					// The background drawable is rebuilt for the new size only when bgDrawable is
					// not "0".
					if (!frame.bgDrawable.equals("0")) {
						frame.width = frame.getLayoutParams().width;
						frame.height = frame.getLayoutParams().height;
						frame.setBgDrawable(frame.bgDrawable);
					}
					frame.performLongClick();
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
