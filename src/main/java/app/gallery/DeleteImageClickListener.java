/*
 * Delete action of a picture's options dialog. It opens a yes/no confirmation that hands the path
 * and position to DeleteImageListener on yes and does nothing on no, then closes the options
 * dialog.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalmevia.babypics.R;

public class DeleteImageClickListener implements View.OnClickListener
{
    public final MyPictureFragment fragment;
    public final String path;
    /**
     * Index into fragment.imagePaths captured at the long press; path is that entry's absolute
     * file path.
     */
    public final int position;
    public final Dialog dialog;

    public DeleteImageClickListener(MyPictureFragment picturefrag, String path, int position, Dialog dialog)
    {
        fragment = picturefrag;
        this.path = path;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogCustom);
        String message = fragment.getResources().getString(R.string.dlg_delete_msg);
        builder.setMessage(message);
        builder.setPositiveButton(fragment.getResources().getString(R.string.yes), new DeleteImageListener(
                fragment, path, position));
        builder.setNegativeButton(fragment.getResources().getString(R.string.no),
                        new CancelImageDeleteListener(
                                fragment));

        builder.create().show();
        // Dismissed after the confirmation is shown, so only the confirmation remains visible.
        dialog.dismiss();
    }
}
