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
        // The dialog closes on every tap, even when only a warning follows.
        dialog.dismiss();
        if (activity.imageList.size() > 0) {
            // An empty list and a list short of requiredImageCount get different warnings; saving
            // starts only at or above the count.
            if (activity.imageList.size() >= activity.requiredImageCount) {
                // The layout is captured at the moment of the tap, before the task starts.
                activity.collageBitmap = activity.getBitmapFromView(activity.collageLayout);
                activity.saveTask = activity.new SaveCollageTask();
                activity.saveTask.execute();
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.img_warning), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.img_warning1), Toast.LENGTH_LONG).show();
        }
    }

}
