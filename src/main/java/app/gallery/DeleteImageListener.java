/*
 * Confirmed deletion of a saved picture. If the file exists, it deletes it, asks the media scanner
 * to rescan its path and shows a success toast. It then always removes the entry at position from
 * imagePaths and refreshes the grid.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalmevia.babypics.R;

import java.io.File;

public class DeleteImageListener implements DialogInterface.OnClickListener
{

    public final MyPictureFragment fragment;
    public final String path;
    public final int position;

    public DeleteImageListener(MyPictureFragment myPicturefrag, String path, int position)
    {
        fragment = myPicturefrag;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
            fragment.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString
                    (R.string.creation_del_success), Toast.LENGTH_LONG).show();
        }
        // Runs even when the file was already gone, so a stale entry still leaves the grid.
        // position must still be a valid index, or remove throws IndexOutOfBoundsException.
        fragment.imagePaths.remove(position);
        fragment.imageAdapter.notifyDataSetChanged();
    }
}
