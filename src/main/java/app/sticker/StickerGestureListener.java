/*
 * Gesture callbacks for a StickerTextView. A double tap asks the listener, which must be a
 * MainCodeActivity, to open the text editor. onDown returns true so the detector keeps following
 * the gesture.
 */
package app.sticker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class StickerGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public final StickerTextView frame;

	public StickerGestureListener(StickerTextView editableframe)
	{
		frame = editableframe;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0)
	{
        if (frame.listener == null) return true;
        ((MainCodeActivity) frame.listener).openTextEditor();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0)
	{
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		super.onLongPress(e);
	}
}
