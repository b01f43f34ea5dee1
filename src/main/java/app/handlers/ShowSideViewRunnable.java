/*
 * Runnable that slides colorCard up and makes it visible when it is GONE, then always passes the
 * stored view to the activity's touch_up.
 */
package app.handlers;

import android.view.View;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class ShowSideViewRunnable implements Runnable {
    public final MainCodeActivity activity;
    public final View view;

    public ShowSideViewRunnable(MainCodeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Only GONE triggers the animation, so a card that is already VISIBLE or INVISIBLE is left
        // alone and the slide does not replay.
        if (activity.colorCard.getVisibility() == View.GONE) {
            activity.colorCard.startAnimation(activity.slideUpAnimation);
            activity.colorCard.setVisibility(View.VISIBLE);
        }
        activity.touch_up(view);
    }
}
