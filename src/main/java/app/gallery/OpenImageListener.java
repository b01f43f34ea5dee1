/*
 * Open action of a picture's options dialog: it dismisses the dialog and starts SaveImageActivity
 * with the stored file path in the path extra, the same extra a tap on the grid uses.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalmevia.babypics.Activity.SaveImageActivity;

public class OpenImageListener implements View.OnClickListener {

    public final MyPictureFragment fragment;
    public final Dialog dialog;
    public final String path;

    public OpenImageListener(MyPictureFragment fragment, Dialog dialog, String path)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Intent it = new Intent(fragment.getContext(), SaveImageActivity.class);
        it.putExtra("path", path);
        fragment.startActivity(it);
    }
}
