/*
 * Uses one mode field to switch between dragging and scaling. The first finger starts a drag
 * measured in raw screen coordinates. A second finger freezes the drag and scales from the span
 * and scale recorded at that moment, and any lift stops both.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the mask with one finger and pinch-scales it with two.
 */
public class MaskTouchListener implements View.OnTouchListener {
    public float lastX;
    public float lastY;
    public float startSpan;
    public float startScale;
    /**
     * 1 dragging, 2 scaling, 0 neither (after a finger was lifted, until the next down).
     */
    public int mode = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates, because local ones shift as the view moves.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Span and scale are captured together, so later moves scale relative to this
                // start.
                startSpan = span(view, event);
                startScale = view.getScaleX();
                mode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == 2 && startSpan > 0) {
                    // Starting at scale 1 with a 200 px span and moving to a 300 px span gives
                    // scale 1.5. No limits apply, and a starting span of 0 is skipped to avoid
                    // dividing by zero.
                    float scale = startScale * span(view, event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            default:
                mode = 0;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers on screen: local distances shrink as the view grows.
     */
    public float span(View view, MotionEvent event) {
        // Local distance times the view's scale; only the pointers at index 0 and 1 count.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
