/*
 * Turns a press into a stream of clicks. Touch down clicks at once and schedules repeat after
 * initialDelay; repeat reschedules itself every interval before clicking the view that was
 * pressed; touch up or cancel removes it. With initialDelay 400 and interval 100, clicks fall at
 * 0, 400, 500, 600 ms and continue until release. Everything runs on the main looper, so the
 * clicks never overlap with touch handling.
 */
package sticker;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks on touch down and, while held, again after initialDelay and then every interval ms.
 * The guide view is shown while the button is held.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int initialDelay;
    public final int interval;
    public final View guideView;
    public final View.OnClickListener clickListener;
    public View downView;
    public final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Scheduling the next run before clicking makes the interval count from the start of
            // this click, not from its end.
            handler.postDelayed(this, interval);
            clickListener.onClick(downView);
        }
    };

    public RepeatTouchListener(int initialDelay, int interval, View guideView, View.OnClickListener clickListener) {
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.guideView = guideView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing any pending run first keeps a second down event from starting a second
                // chain of repeats.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialDelay);
                downView = view;
                view.setPressed(true);
                guideView.setVisibility(View.VISIBLE);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the later up or cancel events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                guideView.setVisibility(View.GONE);
                return true;
        }
        // Other actions, such as moves, are left unconsumed.
        return false;
    }
}
