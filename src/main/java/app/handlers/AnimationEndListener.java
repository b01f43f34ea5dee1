/*
 * Relays the end of a view Animation to MainCodeActivity.loadTemplateLayers, passing a position
 * fixed when the listener is built; start and repeat events are ignored.
 */
package app.handlers;

import android.view.animation.Animation;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class AnimationEndListener implements Animation.AnimationListener {
    public final MainCodeActivity activity;
    /**
     * Index handed unchanged to loadTemplateLayers; nothing here checks its range.
     */
    public final int position;

    public AnimationEndListener(MainCodeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end callback matters; it forwards the position captured at creation to
        // loadTemplateLayers.
        activity.loadTemplateLayers(position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
