/*
 * Holds helpers shared by the other editor tests. `open` and `idle` delegate to
 * EditorTemplateTest, `png` writes the striped test image, `pick` walks the slot's source dialog,
 * and `installCamera` registers a capture activity. `ev` builds multi-pointer touch events, `item`
 * finds a strip cell, and `shown` reads a view's bitmap. The test fills two slots, one from the
 * gallery and one from the camera. It then moves and pinch-zooms a photo, swaps two photos by drag
 * and drop, and flips one.
 */
package com.dalmevia.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.Activity.MainCodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sticker.GridItemLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSlotTest {

    /** The editor as MainActivity opens it: template `index` of the home grid. */
    static MainCodeActivity open(int index) {
        // "DEFAULT" is the template type that the home grid opens.
        return EditorTemplateTest.open("DEFAULT", index);
    }

    static void idle() {
        EditorTemplateTest.idle();
    }

    /** A 40x20 PNG, left half red, right half blue (top row) and green (the rest). */
    static File png(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        for (int x = 0; x < 40; x++) b.setPixel(x, 0, x < 20 ? Color.RED : Color.BLUE);
        // The PNG is written lossless at quality 100, so exact pixel checks on the decoded image
        // hold. Any existing file is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the slot's placeholder and the dialog's camera or gallery button; returns the picker intent. */
    static Intent pick(MainCodeActivity a, View placeholder, int button, int request) {
        // The click opens the source dialog. The button on the latest dialog starts the picker,
        // which is then looked up by its request code.
        placeholder.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return started(a, request);
    }

    static void installCamera(Activity a) throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has new storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A component for ACTION_IMAGE_CAPTURE with the DEFAULT category lets an implicit capture
        // intent resolve to an activity.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, capturing);
    }

    static Intent started(Activity a, int request) {
        return TextTest.started(a, request).intent;
    }

    static MotionEvent ev(int action, float... xy) {
        // Coordinates come in x,y pairs, one pointer per pair with the pair's index as its id. An
        // odd trailing value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++) {
            p[k] = new MotionEvent.PointerProperties();
            p[k].id = k;
            c[k] = new MotionEvent.PointerCoords();
            c[k].x = xy[2 * k];
            c[k].y = xy[2 * k + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and the x
        // and y precision are 1.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The item view at position k of a strip, scrolled into sight. */
    static View item(RecyclerView strip, int k) {
        // A holder exists only for a cell that is laid out, so the strip scrolls first and idles
        // before the lookup.
        strip.scrollToPosition(k);
        idle();
        return strip.findViewHolderForAdapterPosition(k).itemView;
    }

    static Bitmap shown(ImageView v) {
        // This only works while the drawable is a BitmapDrawable; any other kind of drawable makes
        // the cast fail.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void photoFillsSlotMovesZoomsSwapsFlipsAndGifIsRefused() throws Exception {
        MainCodeActivity a = open(0);
        GridItemLayout s0 = (GridItemLayout) a.canvasLayout.getChildAt(0), s1 = (GridItemLayout) a.canvasLayout.getChildAt(1);
        ImageView p0 = (ImageView) s0.getChildAt(0), p1 = (ImageView) s1.getChildAt(0);
        File dir = a.getExternalFilesDir(null);

        Intent gallery = pick(a, p0, R.id.gallery, 9001);
        // The content is a real PNG, so the refusal does not come from the decoded pixels.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(dir, "a.gif")))));
        assertEquals(a.getString(R.string.gif_warning), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves no cached bitmap under the slot's tag.
        assertNull(a.bitmapCache.get(p0.getTag()));

        gallery = pick(a, p0, R.id.gallery, 9001);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(dir, "a.png")))));
        assertEquals(Color.RED, shown(p0).getPixel(0, 0));
        assertEquals(40, shown(p0).getWidth());
        // The photo is scaled so that it covers at least the whole height of the slot.
        assertTrue(p0.getScaleX() * p0.getLayoutParams().height >= s0.getHeight());

        installCamera(a);
        Intent capture = pick(a, p1, R.id.camera, 9003);
        // The camera writes to the EXTRA_OUTPUT file, so the test fills a.outputFile itself and
        // returns null data.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        png(a.outputFile);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Color.RED, shown(p1).getPixel(0, 0));

        // one finger moves the photo, two fingers spreading apart zoom it
        float tx = p0.getTranslationX(), scale = p0.getScaleX();
        // A 10 px drag to the right must raise the translation.
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 20, 10));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10));
        assertTrue(p0.getTranslationX() > tx);
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        // The second pointer's index is encoded into the action. The fingers start 10 px apart and
        // end 20 px apart, so the scale doubles: 20 / 10 = 2.
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 20, 10));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10, 10, 30, 10));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(2 * scale, p0.getScaleX(), 0.01f);

        // press the photo in slot 0 and drop it on slot 1: the two photos change places
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        // The drop point is the centre of slot 1 in canvasLayout coordinates.
        a.canvasLayout.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        a.canvasLayout.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(s1.getX() + s1.getWidth() / 2f).setY(s1.getY() + s1.getHeight() / 2f).build());
        assertSame(p0, s1.getChildAt(0));
        assertSame(p1, s0.getChildAt(0));

        // tap the photo, then flip it horizontally and vertically
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10, 10));
        // After the swap p0 sits in slot 1. A horizontal flip moves the blue right half of the top
        // row to (0, 0), and a vertical flip then moves that row to row 19.
        a.findViewById(R.id.lay_flipfix).performClick();
        assertEquals(Color.BLUE, shown(p0).getPixel(0, 0));
        a.findViewById(R.id.lay_flipfix_v).performClick();
        assertEquals(Color.BLUE, shown(p0).getPixel(0, 19));
    }
}
