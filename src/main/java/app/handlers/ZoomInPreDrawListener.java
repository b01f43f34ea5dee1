package app.handlers;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class ZoomInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final MainCodeActivity activity;
    public final int position;

    public ZoomInPreDrawListener(MainCodeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so this runs once, on the first frame after layout, when frameImage has its
        // final size and place.
        activity.frameImage.getViewTreeObserver().removeOnPreDrawListener(this);
        int[] locationOnScreen = new int[2];
        activity.frameImage.getLocationInWindow(locationOnScreen);
        // Start from the thumbnail's position and size, then animate to full size
        activity.startTranslationX = activity.initialLeft - locationOnScreen[0];
        activity.startTranslationY = activity.initialTop - locationOnScreen[1];
        // Example: a 200px-wide thumbnail over a 1000px-wide frameImage gives 0.2. A zero-size
        // frameImage divides to infinity.
        activity.startScaleX = (float) activity.initialWidth / activity.frameImage.getWidth();
        activity.startScaleY = (float) activity.initialHeight / activity.frameImage.getHeight();

        // A top-left pivot keeps the scaled view's corner on the thumbnail's corner.
        activity.frameImage.setPivotX(0);
        activity.frameImage.setPivotY(0);
        activity.frameImage.setScaleX(activity.startScaleX);
        activity.frameImage.setScaleY(activity.startScaleY);
        activity.frameImage.setTranslationX(activity.startTranslationX);
        activity.frameImage.setTranslationY(activity.startTranslationY);
        activity.frameImage.animate().setDuration(600).scaleX(1).scaleY(1).translationX(0)
                .translationY(0).setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorEndListener(activity, position));

        ObjectAnimator obj = ObjectAnimator.ofInt(null, "alpha",
                new int[]{0, 255});
        obj.setDuration(600);
        obj.start();
        activity.isSaving = true;
        // Returning true lets this frame draw, already at the thumbnail's start values.
        return true;
    }
}
