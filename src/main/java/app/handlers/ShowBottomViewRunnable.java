/*
 * Runnable that slides filterCard up and makes it visible when it is GONE, then always passes the
 * stored view to the activity's touch_up.
 */
package app.handlers;

import android.view.View;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class ShowBottomViewRunnable implements Runnable {
    public final MainCodeActivity activity;
    public final View view;

    public ShowBottomViewRunnable(MainCodeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Only GONE triggers the animation, so a card that is already VISIBLE or INVISIBLE is left
        // alone and the slide does not replay.
        if (activity.filterCard.getVisibility() == View.GONE) {
            activity.filterCard.startAnimation(activity.slideUpAnimation);
            activity.filterCard.setVisibility(View.VISIBLE);
        }
        activity.touch_up(view);
    }
}
