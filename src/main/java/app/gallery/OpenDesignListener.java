/*
 * Open action of a design's options dialog: it dismisses the dialog, then calls openDesign with
 * the clicked view and the stored position.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

public class OpenDesignListener implements View.OnClickListener {

    public final MyDesignFragment fragment;
    public final Dialog dialog;
    public final int position;

    public OpenDesignListener(MyDesignFragment mydesigfrag, Dialog dialog, int position)
    {
        fragment = mydesigfrag;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // v is the dialog's open TextView, so openDesign reads that view's bounds, not the grid
        // cell's.
        fragment.openDesign(v,position);
    }
}
