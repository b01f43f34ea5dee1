/*
 * Click handler for a dialog that starts image processing. After dismissing the dialog it compares
 * bitmapCache with shapeCount, and only when enough images are present does it capture the canvas
 * into frameBitmap and run an ImageProcessTask.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.R;

public class ProcessImagesListener implements View.OnClickListener {
    public final MainCodeActivity activity;
    public final Dialog dialog;

    public ProcessImagesListener(MainCodeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes whether or not processing starts.
        dialog.dismiss();
        if (activity.bitmapCache.size() > 0) {
            // An empty list and a list short of shapeCount get different warnings; saving
            // starts only at or above the count.
            if (activity.bitmapCache.size() >= activity.shapeCount) {
                // The canvas is captured before the task is created and executed.
                activity.frameBitmap = activity.captureView(activity.canvasFrame);
                activity.loadTask = activity.new ImageProcessTask(activity);
                activity.loadTask.execute();
            } else {
                // Example: with shapeCount 4 and 2 cached images this branch shows img_warning and
                // nothing is processed.
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.img_warning), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.img_warning1), Toast.LENGTH_LONG).show();
        }
    }

}
