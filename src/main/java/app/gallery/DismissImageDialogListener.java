/*
 * Cancel action of a picture's options dialog: the fragment argument is ignored, and a click only
 * dismisses the given dialog.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

public class DismissImageDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissImageDialogListener(MyPictureFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
