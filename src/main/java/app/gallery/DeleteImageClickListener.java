package app.gallery;

import android.app.Dialog;
import android.view.View;

import com.dalmevia.babypics.R;

/**
 * Replaces the options dialog with a confirmation. DeleteImageListener is bound to yes and
 * CancelImageDeleteListener to no, with the same path and position.
 */
public class DeleteImageClickListener implements View.OnClickListener
{
    public final MyPictureFragment fragment;
    public final String path;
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
        d.g_2.a builder = new d.g_2.a(fragment.g(), R.style.AlertDialogCustom);
        String message = fragment.s().getString(R.string.dlg_delete_msg);
        builder.a.f = message;
        builder.c(fragment.s().getString(R.string.yes), new DeleteImageListener(
                fragment, path, position));
        builder.b(fragment.s().getString(R.string.no),
                        new CancelImageDeleteListener(
                                fragment));

        builder.a().show();
        dialog.dismiss();
    }
}
