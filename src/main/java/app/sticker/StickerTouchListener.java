/*
 * Turns touch events on a sticker view into drag, two-finger rotation, tap and selection. Every
 * event goes first to a TransformGestureDetector, whose RotationGestureListener turns changes in
 * the two-finger vector into view rotation, and then to the optional GestureDetector. After that,
 * a switch on the action moves the view with one active pointer, brings the view to the front and
 * shows its border on down, snaps near-right angles on up and reports down, move, up and click to
 * the target's StickerListener. downX, downY, activePointerId and downTime carry state from one
 * event to the next, so events must arrive in order from DOWN to UP.
 */
package app.sticker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

import utils.Vector2;

public class StickerTouchListener implements View.OnTouchListener {
    /**
     * downX and downY are in the view's own coordinates and anchor the drag. activePointerId is -1
     * while no pointer is tracked.
     */
    public float downX;
    public float downY;
    public GestureDetector gestureDetector = null;
    public int activePointerId = -1;
    public long downTime;
    public boolean rotationEnabled = false;
    /**
     * Created in the constructor; its transforming flag blocks dragging while two fingers are
     * transforming.
     */
    public TransformGestureDetector transformDetector;
    /**
     * A StickerTextView or a StickerView; listenerOf reaches the listener of either.
     */
    public StickerContainer target = null;

    /**
     * An empty marker interface, so that both sticker types can be stored as a target.
     */
    public interface StickerContainer {
    }

    /**
     * Declared as an inner class so it can read rotationEnabled on the enclosing listener.
     */
    public class RotationGestureListener extends TransformGestureDetector.TransformListener {
        public float focusX;
        public float focusY;
        public Vector2 lastRotation = new Vector2();

        @Override
        public boolean onRotationBegin(View view, TransformGestureDetector detector) {
            this.focusX = detector.focusX;
            this.focusY = detector.focusY;
            lastRotation.set(detector.delta);
            return true;
        }

        @Override
        public boolean onRotation(View view, TransformGestureDetector detector) {
            // The change in angle is measured against lastRotation, which onRotationBegin set from
            // the starting two-finger vector.
            float deltaRight = Vector2.angleBetween(lastRotation, detector.delta);

            if (StickerTouchListener.this.rotationEnabled) {
                float r = view.getRotation() + deltaRight;
                // Keep the rotation within -180..180 degrees
                if (r > 180f) {
                    r -= 360f;
                } else if (r < -180f) {
                    r += 360f;
                }
                view.setRotation(r);
            }
            return false;
        }
    }


    /**
     * Any target that is not a StickerView is cast to StickerTextView, so only these two types may
     * be passed; both expose a StickerTextView.StickerListener.
     */
    public static StickerTextView.StickerListener listenerOf(StickerContainer target) {
        return target instanceof StickerView ? ((StickerView) target).listener : ((StickerTextView) target).listener;
    }

    public StickerTouchListener() {
        this.transformDetector = new TransformGestureDetector(new RotationGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent is null while the view is detached, so each use below is checked.
        RelativeLayout parent = (RelativeLayout) v.getParent();
        float translationDeltaX;
        float translationDeltaY;

        // Both detectors see every event, including when no target is set.
        transformDetector.handleTouch(v, event);
        if (this.gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime = Calendar.getInstance().getTimeInMillis();
                if (parent != null) {
                    // Stops the parent from intercepting the gesture, so a scrolling container
                    // cannot take over the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (this.target != null) {
                    StickerTextView.StickerListener listener = listenerOf(this.target);
                    if (listener != null) {
                        listener.onTouchDown(v);
                    }
                }
                // Moves the touched sticker above its siblings and marks it as selected by showing
                // its border.
                v.bringToFront();
                if (v instanceof StickerTextView) {
                    ((StickerTextView) v).setBorderVisibility(true);
                } else if (v instanceof StickerView) {
                    ((StickerView) v).setBorderVisibility(true);
                }

                // Pointer 0 becomes the active pointer, anchored where it first touched.
                this.downX = event.getX();
                this.downY = event.getY();
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                this.activePointerId = -1;

                if (this.target != null) {
                    StickerTextView.StickerListener listener = listenerOf(this.target);
                    if (listener != null) {
                        listener.onTouchUp(v);
                    }
                }

                // Snap the rotation to 0, 90 or 180 degrees when within 5 degrees
                float rotation = v.getRotation();
                // The checks run in sequence: 87 becomes 90 and -93 becomes -90. Then 4 becomes 0
                // while -4 and 0 itself become -0.0f, because neither is greater than 0. Then 176
                // becomes 180 and -178 becomes -180.
                if(Math.abs(90-Math.abs(rotation))<=5){
                    if(rotation>0){
                        rotation = 90;
                    } else {
                        rotation = -90;
                    }
                }
                if(Math.abs(0-Math.abs(rotation))<=5){
                    if(rotation>0){
                        rotation = 0;
                    } else {
                        rotation = -0.0f;
                    }
                }
                if(Math.abs(180-Math.abs(rotation))<=5){
                    if(rotation>0){
                        rotation = 180;
                    } else {
                        rotation = -180;
                    }
                }
                v.setRotation(rotation);

                // Any up within 200 ms of its down counts as a click, however far the finger
                // moved. The click comes after onTouchUp.
                if (Calendar.getInstance().getTimeInMillis() - this.downTime < 200) {
                    if (this.target != null) {
                        StickerTextView.StickerListener listener = listenerOf(this.target);
                        if (listener != null) {
                            listener.onTouchClick(v);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (this.target != null) {
                    StickerTextView.StickerListener listener = listenerOf(this.target);
                    if (listener != null) {
                        listener.onTouchMove(v);
                    }
                }
                // Returns -1 when the tracked id is not in this event, for example after a cancel
                // has set it to -1, and then the view is not moved.
                int pointerIndexMove = event.findPointerIndex(this.activePointerId);
                if (pointerIndexMove != -1) {
                    float x = event.getX(pointerIndexMove);
                    float y = event.getY(pointerIndexMove);

                    if (!this.transformDetector.transforming) {
                        // downX is never updated while moving because the view follows the finger:
                        // on an unrotated view, a finger 10px right of downX adds 10 to the
                        // translation, and on the next event the finger sits near downX again in
                        // local coordinates. Mapping the vector through the view's matrix turns
                        // the local delta into parent space, so the drag still follows the finger
                        // when the view is rotated or scaled.
                        float[] deltaVector = new float[]{x - this.downX, y - this.downY};
                        v.getMatrix().mapVectors(deltaVector);
                        translationDeltaX = deltaVector[0];
                        translationDeltaY = deltaVector[1];
                        v.setTranslationX(v.getTranslationX() + translationDeltaX);
                        v.setTranslationY(v.getTranslationY() + translationDeltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts the index of the lifted pointer from the action bits.
                int pointerIndexPointerUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndexPointerUp) == this.activePointerId) {
                    // When the tracked finger lifts, the other pointer (index 1 if index 0 lifted,
                    // otherwise index 0) takes over and is re-anchored at its current position, so
                    // the view does not jump.
                    int i = pointerIndexPointerUp == 0 ? 1 : 0;
                    this.downX = event.getX(i);
                    this.downY = event.getY(i);
                    this.activePointerId = event.getPointerId(i);
                    break;
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

}
