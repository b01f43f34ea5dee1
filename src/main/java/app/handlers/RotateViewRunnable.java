/*
 * Runnable that sets an ImageView's rotation to the negative of a stored angle, but only for
 * right-angle values; the activity argument is not stored.
 */
package app.handlers;

import android.widget.ImageView;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class RotateViewRunnable implements Runnable {
    public final float rotation;
    public final ImageView view;

    public RotateViewRunnable(MainCodeActivity activity, float rotation, ImageView view) {
        this.rotation = rotation;
        this.view = view;
    }

    @Override
    public void run() {
        // Example: -90 becomes 90 and passes, so the view is set to 90; 45 fails and leaves the
        // rotation unchanged.
        float rotation = Math.abs(this.rotation);

        // Only counter-rotate for right-angle rotations
        if (rotation == 90 || rotation == 180 || rotation == 0 || rotation == 360) {
            view.setRotation(-this.rotation);
        }
    }
}
