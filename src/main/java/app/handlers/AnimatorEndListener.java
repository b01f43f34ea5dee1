/*
 * Does the same job as AnimationEndListener but for property Animators: when one ends,
 * MainCodeActivity.loadTemplateLayers runs with the position captured at construction, while
 * start, cancel and repeat do nothing.
 */
package app.handlers;

import android.animation.Animator;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class AnimatorEndListener implements Animator.AnimatorListener {
    public final MainCodeActivity activity;
    public final int position;

    public AnimatorEndListener(MainCodeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also reached after a cancel, since an Animator calls onAnimationEnd after
        // onAnimationCancel.
        activity.loadTemplateLayers(position);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
