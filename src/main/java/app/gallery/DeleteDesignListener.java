/*
 * Deletes a saved design once the user confirms. It removes the design's rows from the TEMPLATES,
 * COMPONENT_INFO and TEXT_INFO tables. Only if all three statements succeed does it go on to
 * delete the design's image file, the image file and IMAGE rows reached through each SHAPE
 * component, and the design's entry in the fragment's list. Exceptions are printed and swallowed.
 */
package app.gallery;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.dalmevia.babypics.R;

import database.DesignDatabase;
import model.DesignTemplate;
import model.StickerInfo;

import java.util.ArrayList;

public class DeleteDesignListener implements DialogInterface.OnClickListener
{

    public final MyDesignFragment fragment;
    public final int position;

    public DeleteDesignListener(MyDesignFragment mydesigfrag, int position)
    {
        fragment = mydesigfrag;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)

    {
        DesignTemplate deletedesign;
        // position must still index fragment.designs; the object is kept so it can be removed as
        // an object, not by index, at the end.
        deletedesign = fragment.designs.get(position);
        boolean isDelete = false;

        DesignDatabase pictureDB = new DesignDatabase(fragment.getActivity());
        ArrayList<StickerInfo> shapes;
        // Read before the DELETE statements run; the loop below walks this list to reach each
        // shape's image component.
        shapes = pictureDB.loadStickers(deletedesign.templateId, "SHAPE");

        try
        {
            SQLiteDatabase db = pictureDB.getWritableDatabase();
            db.execSQL("DELETE FROM TEMPLATES WHERE TEMPLATE_ID='" + deletedesign.templateId + "'");
            db.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + deletedesign.templateId + "'");
            db.execSQL("DELETE FROM TEXT_INFO WHERE TEMPLATE_ID='" + deletedesign.templateId + "'");
            db.close();
            // Set only after all three deletes and close complete. An exception in any of them
            // skips the toast, the file cleanup and the list update.
            isDelete = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        if (isDelete)
        {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString
                    (R.string.design_del_success), Toast.LENGTH_LONG).show();

            // The image files of components and the list entry are removed whether or not the
            // design's image file was still there.
            fragment.deleteFile(Uri.parse(deletedesign.path));
            // Example: a design with two shapes runs two passes. Each pass looks up IMAGE stickers
            // by the shape's refId and, if any exist, handles only the first.
            int i = 0;
            while (i < shapes.size())
            {
                try
                {
                    ArrayList<StickerInfo> images;
                    images = pictureDB.loadStickers(shapes.get(i).refId, "IMAGE");
                    if(images.size() > 0)
                    {
                        fragment.deleteFile(Uri.parse(images.get(0).drawableName));
                        int comp_ID = images.get(0).templateId;
                        try
                        {
                            SQLiteDatabase db = pictureDB.getWritableDatabase();
                            // Removes the IMAGE rows keyed by the first image's templateId, not by
                            // the shape's.
                            db.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + comp_ID + "' AND TYPE = 'IMAGE'");
                            db.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Counted after the catch, so a failing component moves on to the next one.
                i++;
            }

            fragment.designs.remove(deletedesign);
            fragment.designAdapter.notifyDataSetChanged();
        }

        // Closed on both the success and the failure path.
        pictureDB.close();

    }
}
