/*
 * Delete action of a design's options dialog. It opens a yes/no confirmation that hands the grid
 * position to DeleteDesignListener on yes and does nothing on no, then closes the options dialog.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalmevia.babypics.R;

public class DeleteDesignClickListener implements View.OnClickListener
{
    public final MyDesignFragment fragment;
    /**
     * Grid index of the long-pressed design, captured when the options dialog opened and passed
     * unchanged to DeleteDesignListener.
     */
    public final int position;
    public final Dialog dialog;

    public DeleteDesignClickListener(MyDesignFragment mydesigfrag, int position, Dialog dialog)
    {
        fragment = mydesigfrag;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogCustom);
        String message = fragment.getResources().getString(R.string.dlg_delete_msg);
        builder.setMessage(message);
        builder.setPositiveButton(fragment.getResources().getString(R.string.yes), new DeleteDesignListener(
                fragment, position));
        builder.setNegativeButton(fragment.getResources().getString(R.string.no),
                        new CancelDesignDeleteListener(
                                fragment));
        builder.create().show();
        // The options dialog is dismissed after the confirmation is shown, so only the
        // confirmation stays on screen.
        dialog.dismiss();
    }
}
