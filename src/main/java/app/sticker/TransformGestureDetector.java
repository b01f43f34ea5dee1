/*
 * handleTouch turns raw events into state that the listener reads. When the second finger goes
 * down it records the span and asks onRotationBegin whether to transform. On each move with two or
 * more fingers it refreshes the focus and span and calls onRotation, and any finger lifted ends
 * the gesture. getScaleFactor and the two span vectors are what listeners use to derive scale and
 * angle.
 */
package app.sticker;

import android.view.MotionEvent;
import android.view.View;

import utils.Vector2;

/**
 * Follows a two-finger gesture. Coordinates are those of the events, so local to the view: once
 * the view turns or scales, the span does too, which lets listeners compare against the span they
 * kept at the start.
 */
public class TransformGestureDetector {
    public TransformListener listener;
    public boolean transforming = false;
    public float focusX;
    public float focusY;
    /**
     * Current span from the first to the second finger.
     */
    public Vector2 delta = new Vector2();
    /**
     * Span at the start, or at the last move the listener accepted by returning true.
     */
    public Vector2 prevDelta = new Vector2();

    public static class TransformListener {
        public boolean onRotationBegin(View view, TransformGestureDetector detector) {
            return true;
        }

        public boolean onRotation(View view, TransformGestureDetector detector) {
            return false;
        }
    }

    public TransformGestureDetector(TransformListener listener) {
        this.listener = listener;
    }

    public float getScaleFactor() {
        float prev = prevDelta.length();
        // Ratio of the current span to the kept one; 150 over 100 gives 1.5. A zero kept span,
        // with both fingers at one point, gives 1.
        return prev > 0 ? delta.length() / prev : 1f;
    }

    public boolean handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture; a third one going down is ignored.
                if (event.getPointerCount() == 2) {
                    read(event);
                    prevDelta.set(delta);
                    transforming = listener.onRotationBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (transforming && event.getPointerCount() > 1) {
                    read(event);
                    if (listener.onRotation(view, this)) {
                        prevDelta.set(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture, including one of three, and only a new
                // second-finger down restarts it.
                transforming = false;
                break;
        }
        return transforming;
    }

    public void read(MotionEvent event) {
        // Only the pointers at index 0 and 1 are read, and the focus is their midpoint.
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        delta.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
