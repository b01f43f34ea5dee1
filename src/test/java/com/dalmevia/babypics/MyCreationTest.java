/*
 * Exercises My Creations on real files and the design database. Pictures are plain images in the
 * app's save directory, ordered by modification time. Designs are written by SaveDesignTest and
 * span the TEMPLATES, COMPONENT_INFO and TEXT_INFO tables plus the thumbnail and photo files.
 * `rowCounts` snapshots the three tables so a test can check that a deletion returns them to their
 * earlier sizes. `longPressDelete` runs the full delete flow of the long-press dialog and its
 * confirmation.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.EditorTemplateTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import app.gallery.MyDesignFragment;
import app.gallery.MyPictureFragment;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.MyCreationActivity;
import com.dalmevia.babypics.Activity.SaveImageActivity;
import database.DesignDatabase;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.DesignTemplate;
import model.StickerInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import utils.ImageUtils;

/** My Creations lists saved pictures and designs, opens and deletes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {

    /** Long press on a grid cell, then delete and confirm. */
    static void longPressDelete(GridView grid, int position) {
        // The listener is called directly with the position also used as the id, so the grid must
        // already have a child at that position. The delete button is on the first dialog. The
        // positive button of the AlertDialog that follows confirms the deletion. Idling lets the
        // deletion and the grid refresh complete.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The order is templates, components, texts. Comparing whole arrays before and after shows
     * that every row a design added has gone again.
     */
    static long[] rowCounts() {
        SQLiteDatabase db = new DesignDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return new long[]{DatabaseUtils.queryNumEntries(db, "TEMPLATES"), DatabaseUtils.queryNumEntries(db, "COMPONENT_INFO"),
                DatabaseUtils.queryNumEntries(db, "TEXT_INFO")};
    }

    /** My Creations on its "My Design" tab. */
    static MyDesignFragment openMyDesign() {
        MyCreationActivity m = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Tab 1 is the "My Design" tab, and index 1 of the pager adapter is its fragment.
        m.tabLayout.getTabAt(1).select();
        idle();
        return (MyDesignFragment) m.pagerAdapter.getItem(1);
    }

    @Test
    public void myPictureListsNewestFirstShowsAndDeletes() throws Exception {
        File dir = ImageUtils.getSaveDirectory(RuntimeEnvironment.getApplication());
        File older = new File(photo(Color.RED, 50, 50).getPath()), newer = new File(photo(Color.BLUE, 50, 50).getPath());
        // The receiver is evaluated before the argument, so each rename moves the old file, and
        // the variable then names the new location.
        assertTrue(older.renameTo(older = new File(dir, "Image_1.png")) && newer.renameTo(newer = new File(dir, "Image_2.png")));
        // The modification times are 1,000,000 and 2,000,000 ms. They order the files newest
        // first, against the order of their names.
        older.setLastModified(1000000);
        newer.setLastModified(2000000);
        MyCreationActivity m = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        idle();
        MyPictureFragment f = (MyPictureFragment) m.pagerAdapter.getItem(0);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), f.imagePaths);

        // Cell 0 is the newest, blue picture. SaveImageActivity is built from the intent it
        // starts, and (25, 25) is the middle of the 50x50 image.
        f.gridView.performItemClick(f.gridView.getChildAt(0), 0, 0);
        SaveImageActivity s = Robolectric.buildActivity(SaveImageActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) s.imageView.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(25, 25));

        // Position 1 is the older, red file.
        longPressDelete(f.gridView, 1);
        assertFalse(older.exists());
        assertEquals(1, f.gridView.getAdapter().getCount());
    }

    @Test
    public void myDesignOpensUserTemplateZoomingInAndDeletesIt() throws Exception {
        long[] before = rowCounts();
        SaveDesignTest.saveDesign();
        DesignDatabase db = new DesignDatabase(RuntimeEnvironment.getApplication());
        DesignTemplate user = db.getTemplates("USER").get(0);
        List<File> files = new ArrayList<>(Arrays.asList(new File(user.path)));
        for (StickerInfo shape : db.loadStickers(user.templateId, "SHAPE"))
            for (StickerInfo image : db.loadStickers(shape.refId, "IMAGE")) files.add(new File(Uri.parse(image.drawableName).getPath()));
        assertEquals(3, files.size());

        MyDesignFragment f = openMyDesign();
        assertEquals(1, f.gridView.getAdapter().getCount());
        f.gridView.performItemClick(f.gridView.getChildAt(0), 0, 0);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("USER", open.getStringExtra("temp_type"));
        MainCodeActivity b = start(open);
        // The editor starts scaled to the ratio of the cell width to the frame width, and ends at
        // scale 1.
        assertEquals((float) open.getIntExtra("width", 0) / b.frameImage.getWidth(), b.startScaleX, 0.001f);
        assertEquals(1f, b.frameImage.getScaleX(), 0.001f);
        assertShows(b, user, true);

        longPressDelete(f.gridView, 0);
        // After deletion every table is back to its size before the save, and the thumbnail and
        // photo files are gone.
        assertArrayEquals(before, rowCounts());
        for (File file : files) assertFalse(file.getPath(), file.exists());
        assertEquals(0, f.gridView.getAdapter().getCount());
    }

    /** A design whose thumbnail is already gone, and whose first photo row has no path, is still deleted with its other photos. */
    @Test
    public void deletingADesignWithMissingFilesRemovesWhatIsLeft() throws Exception {
        long[] before = rowCounts();
        SaveDesignTest.saveDesign();
        DesignDatabase db = new DesignDatabase(RuntimeEnvironment.getApplication());
        DesignTemplate user = db.getTemplates("USER").get(0);
        List<StickerInfo> shapes = db.loadStickers(user.templateId, "SHAPE");
        StickerInfo first = db.loadStickers(shapes.get(0).refId, "IMAGE").get(0);
        File second = new File(Uri.parse(db.loadStickers(shapes.get(1).refId, "IMAGE").get(0).drawableName).getPath());
        // The thumbnail is deleted and the first photo row's DRAWABLE_NAME is set to null, so the
        // delete has to get past both gaps.
        assertTrue(new File(user.path).delete());
        ContentValues noPath = new ContentValues();
        noPath.putNull("DRAWABLE_NAME");
        db.getWritableDatabase().update("COMPONENT_INFO", noPath, "COMPONENT_ID=?", new String[]{String.valueOf(first.refId)});

        MyDesignFragment f = openMyDesign();
        longPressDelete(f.gridView, 0);
        // only the photo row without a path stays behind
        assertArrayEquals(new long[]{before[0], before[1] + 1, before[2]}, rowCounts());
        assertFalse(second.exists());
        assertEquals(0, f.gridView.getAdapter().getCount());
    }
}
