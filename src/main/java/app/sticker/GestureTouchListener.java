/*
 * Feeds every event first to a TransformGestureDetector for two-finger scale and rotation, then to
 * a GestureDetector for tap and long press, and then moves the view itself on one-finger moves.
 * The detector's transforming flag decides which one wins: while two fingers transform, one-finger
 * translation stops. The GestureDetector is built lazily on the first touch around that view, so
 * one listener instance serves one view. Every event is consumed, so the whole touch sequence
 * keeps arriving.
 */
package app.sticker;

import android.content.ClipData;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import utils.Vector2;

/**
 * Moves (one finger), pinch-scales and rotates (two fingers) a photo inside its slot, each as its
 * flag allows. A tap reports a click; a long press starts the drag and drop that swaps the photo
 * with another slot (the slots' OnDragListener handles the drop).
 */
public class GestureTouchListener implements View.OnTouchListener {
    public boolean translateEnabled = true;
    public boolean scaleEnabled = true;
    public boolean rotateEnabled = true;
    /**
     * Lets a long press start the drag and drop.
     */
    public boolean dragEnabled = true;
    public DragCallback dragCallback;
    public GestureCallback gestureCallback;
    public GestureDetector gestureDetector;
    public TransformGestureDetector transformDetector = new TransformGestureDetector(new TransformListener());
    /**
     * Local position of the tracked finger at press. It is not updated on moves, because each move
     * shifts the view until that point is back under the finger.
     */
    public float downX;
    public float downY;
    /**
     * -1 while no finger is down, so the move case then finds no pointer.
     */
    public int activePointerId = -1;

    /**
     * Told of the pressed photo on touch down, before a long press can drag it.
     */
    public interface DragCallback {
        void onTouchCallback(View view);
    }

    public interface GestureCallback {
        void onTouchClickCallback(View view);

        void onTouchUpCallback(View view);
    }

    public class TransformListener extends TransformGestureDetector.TransformListener {
        /**
         * The detector keeps the starting span, and the events are local to the view, so each
         * move applies only what the view still lacks.
         */
        @Override
        public boolean onRotation(View view, TransformGestureDetector detector) {
            if (scaleEnabled) {
                // Clamped to 0.5..10; for example, scale 2 with a factor of 1.2 becomes 2.4.
                float scale = Math.max(0.5f, Math.min(10f, view.getScaleX() * detector.getScaleFactor()));
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            if (rotateEnabled) {
                view.setRotation(view.getRotation() + Vector2.angleBetween(detector.prevDelta, detector.delta));
            }
            // false tells the detector not to replace prevDelta with the current span.
            return false;
        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (gestureDetector == null) {
            // Created on the first touch because it needs the view's Context; its callbacks keep
            // that first view.
            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (gestureCallback != null) {
                        gestureCallback.onTouchClickCallback(view);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (dragEnabled) {
                        // The view travels as the drag's local state, which the drop side can read
                        // from DragEvent.getLocalState().
                        view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                    }
                }
            });
        }
        // Runs first so the transforming flag is current when the move case below reads it.
        transformDetector.handleTouch(view, event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture over.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (dragCallback != null) {
                    dragCallback.onTouchCallback(view);
                }
                downX = event.getX();
                downY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex gives -1 for an id not in the event, which covers the -1 set on
                // up.
                int index = event.findPointerIndex(activePointerId);
                if (index != -1 && translateEnabled && !transformDetector.transforming) {
                    // Local deltas are mapped through the view's scale and rotation into the slot.
                    float[] d = {event.getX(index) - downX, event.getY(index) - downY};
                    // With scale 2 and no rotation, a local move of 5 px becomes 10 px of
                    // translation; mapVectors ignores the matrix's translation part.
                    view.getMatrix().mapVectors(d);
                    view.setTranslationX(view.getTranslationX() + d[0]);
                    view.setTranslationY(view.getTranslationY() + d[1]);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking moves to a remaining finger, so the photo does not jump.
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointerId) {
                    // Two fingers were down, so index 0 or 1 always names a finger other than the
                    // lifted one.
                    int other = up == 0 ? 1 : 0;
                    downX = event.getX(other);
                    downY = event.getY(other);
                    activePointerId = event.getPointerId(other);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                if (gestureCallback != null) {
                    gestureCallback.onTouchUpCallback(view);
                }
                break;
        }
        return true;
    }
}
