/*
 * Click handler that makes the clicked ImageView the activity's current image, clears other
 * selections and sub-panels, shows the bottom menu and opens the image source dialog.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageView;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class ImageSelectListener implements View.OnClickListener {

    public final MainCodeActivity activity;

    public ImageSelectListener(MainCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast requires this listener to be attached only to ImageViews.
        activity.backgroundImage = (ImageView) v;

        activity.deselectAll();
        activity.closeSubPanels();

        activity.bottomMenu.setVisibility(View.VISIBLE);
        activity.showImageSourceDialog(1);
    }
}
