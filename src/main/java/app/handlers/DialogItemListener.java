/*
 * Click handler for a dialog entry: it asks MainCodeActivity to open its image picker for the
 * stored position, then dismisses the dialog that holds the entry.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import com.dalmevia.babypics.Activity.MainCodeActivity;

public class DialogItemListener implements View.OnClickListener {
    public final MainCodeActivity activity;
    public final int position;
    public final Dialog dialog;

    public DialogItemListener(MainCodeActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The picker is requested before dismissal; the dialog reference is used only to close it.
        activity.openImagePicker(position);
        dialog.dismiss();
    }
}
