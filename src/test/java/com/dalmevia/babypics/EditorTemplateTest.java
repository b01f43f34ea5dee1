/*
 * Opens every DEFAULT template in the editor and compares what is drawn with that template's rows
 * in DesignDatabase. The checks cover background type, value and blur, slots cut through the
 * background, the set of texts and stickers, and the template's raw thumbnail. open builds the
 * intent, start runs it, and idle advances the main looper three seconds so posted work and the
 * opening animation finish before any assert.
 */
package com.dalmevia.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.sticker.GridItemLayout;
import app.sticker.StickerTextView;
import app.sticker.StickerView;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import database.DesignDatabase;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import model.DesignTemplate;
import model.StickerInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The editor opens a DEFAULT template from the home grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTemplateTest {

    /** Starts the editor with the extras MainActivity's grid sends and lets its posts and animations run. */
    static MainCodeActivity open(String type, int index) {
        // index is the position in getTemplates(type), as the test's loop passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCodeActivity.class)
                .putExtra("left", 20).putExtra("top", 300).putExtra("width", 200).putExtra("height", 200)
                .putExtra("index", index).putExtra("isAnim_open", true).putExtra("temp_type", type);
        return start(intent);
    }

    static MainCodeActivity start(Intent intent) {
        MainCodeActivity a = Robolectric.buildActivity(MainCodeActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs every task due within three seconds of virtual time, so animations shorter than
        // that have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static Bitmap background(MainCodeActivity a) {
        // Assumes the frame shows a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) a.frameImage.getDrawable()).getBitmap();
    }

    /** A slot's photo view: the add_img placeholder until a photo is picked. */
    static ImageView slotImage(MainCodeActivity a, int slot) {
        // Slot s is the s-th child of canvasLayout, and its photo view is that slot's first child.
        return (ImageView) ((GridItemLayout) a.canvasLayout.getChildAt(slot)).getChildAt(0);
    }

    /** A picked photo: a w x h PNG of one colour in the app's files. */
    static Uri photo(int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The colour is part of the file name, so photos of different colours do not overwrite
        // each other.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps the source dialog's gallery and returns the photo for the request the editor made. */
    static int pickFromGallery(MainCodeActivity a, Uri photo) {
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // Taking the next started activity removes it from the queue, so each call sees the
        // request made by the latest tap.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        return pick.requestCode;
    }

    /** The editor shows template t: background of its type, its slots cut out, its texts and stickers. */
    static void assertShows(MainCodeActivity a, DesignTemplate t, boolean photos) {
        // The list index plus one is the expected code: USER_IMAGE 1, COLOR 2, TEXTURE 3, BG_IMAGE
        // 4. An unknown type gives 0.
        assertEquals(Arrays.asList("USER_IMAGE", "COLOR", "TEXTURE", "BG_IMAGE").indexOf(t.type) + 1, a.backgroundType);
        // A user photo's value is a file path, so only the other types compare it.
        if (!t.type.equals("USER_IMAGE")) assertEquals(t.value, a.lastBackgroundValue);
        assertEquals(t.progress, a.blurProgress);
        Bitmap bg = background(a);
        assertEquals(bg.getWidth(), a.canvasFrame.getWidth());
        // Pixel (1, 1) must be opaque, meaning it lies outside every slot cut-out.
        assertEquals(255, Color.alpha(bg.getPixel(1, 1)));
        if (t.type.equals("COLOR")) assertEquals(Color.parseColor(t.value), bg.getPixel(1, 1));

        DesignDatabase db = new DesignDatabase(a);
        int shapes = db.loadStickers(t.templateId, "SHAPE").size();
        assertTrue(shapes >= 2);
        assertEquals(shapes, a.canvasLayout.getChildCount());
        for (int s = 0; s < shapes; s++) {
            GridItemLayout slot = (GridItemLayout) a.canvasLayout.getChildAt(s);
            int res = shadowOf(slotImage(a, s).getDrawable()).getCreatedFromResId();
            // With photos false every slot must still show the add_img placeholder; with true,
            // none may.
            assertEquals(photos, res != R.drawable.add_img);
            // Slot centres are in canvasLayout coordinates and are used directly as bitmap pixels,
            // which the width check above supports.
            int cx = (int) slot.getX() + slot.getWidth() / 2, cy = (int) slot.getY() + slot.getHeight() / 2;
            assertEquals("slot cut out of the background", 0, Color.alpha(bg.getPixel(cx, cy)));
        }
        List<String> want = new ArrayList<>();
        // Texts are read with a raw query because the expected set is every text row of the
        // template.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT TEXT FROM TEXT_INFO WHERE TEMPLATE_ID=?", new String[]{"" + t.templateId});
        while (c.moveToNext()) want.add(c.getString(0));
        c.close();
        for (StickerInfo i : db.loadStickers(t.templateId, "STICKER")) want.add(i.drawableName);
        // Sorting both lists ignores stacking order but still catches a missing or duplicated
        // layer.
        Collections.sort(want);
        assertEquals(want, layers(a));
    }

    /** The texts and sticker drawables on the canvas, sorted. */
    static List<String> layers(MainCodeActivity a) {
        List<String> got = new ArrayList<>();
        for (int v = 0; v < a.stickerLayer.getChildCount(); v++) {
            View layer = a.stickerLayer.getChildAt(v);
            // Any layer that is neither a StickerTextView nor a StickerView fails the cast.
            got.add(layer instanceof StickerTextView ? ((StickerTextView) layer).getText() : ((StickerView) layer).getComponentInfo().drawableName);
        }
        Collections.sort(got);
        return got;
    }

    /** Every slot is as wide as tall, and the home thumbnail has the canvas' proportions with a white shape at each slot, its texts and its own stickers where they stand. */
    static void assertLooksLikeThumbnail(MainCodeActivity a, DesignTemplate t) {
        Bitmap thumb = BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier(t.path, "raw", a.getPackageName()));
        // k maps canvas pixels to thumbnail pixels: a 720-wide canvas and a 360-wide thumbnail
        // give 0.5, so a slot centre at (300, 400) reads thumbnail pixel (150, 200).
        float k = (float) thumb.getWidth() / a.canvasFrame.getWidth();
        // After scaling, the heights must agree within 2 pixels, so the thumbnail keeps the
        // canvas' aspect.
        assertEquals(a.canvasFrame.getHeight() * k, thumb.getHeight(), 2);
        for (int s = 0; s < a.canvasLayout.getChildCount(); s++) {
            View slot = a.canvasLayout.getChildAt(s);
            assertEquals("slot " + s + " square", slot.getWidth(), slot.getHeight(), 2);
            assertEquals(Color.WHITE, thumb.getPixel((int) ((slot.getX() + slot.getWidth() / 2) * k), (int) ((slot.getY() + slot.getHeight() / 2) * k)));
        }
        for (int v = 0; v < a.stickerLayer.getChildCount(); v++) {
            View layer = a.stickerLayer.getChildAt(v);
            int px = thumb.getPixel((int) ((layer.getX() + layer.getWidth() / 2) * k), (int) ((layer.getY() + layer.getHeight() / 2) * k));
            if (layer instanceof StickerView) {
                Bitmap sticker = BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier(
                        ((StickerView) layer).getComponentInfo().drawableName, "drawable", a.getPackageName()));
                // An exact match requires the sticker's centre pixel in the thumbnail to be
                // unchanged by scaling and blending.
                assertEquals("its own sticker", sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), px);
            } else assertNotEquals(thumb.getPixel(0, 0), px);
        }
    }

    /** At the launcher's screen size, where the editor's canvas area is 2:3. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void defaultTemplatesOpenWithBackgroundSlotsTextsAndStickers() {
        List<DesignTemplate> templates = new DesignDatabase(RuntimeEnvironment.getApplication()).getTemplates("DEFAULT");
        List<String> types = new ArrayList<>();
        int layers = 0;
        for (int index = 0; index < templates.size(); index++) {
            types.add(templates.get(index).type);
            MainCodeActivity a = open("DEFAULT", index);
            assertShows(a, templates.get(index), false);
            assertLooksLikeThumbnail(a, templates.get(index));
            // Layers are counted across all templates for the check on the seed data below.
            layers += a.stickerLayer.getChildCount();
        }
        // This checks the seed data itself: at least one template with each non-user background
        // type.
        assertTrue("seeded templates of each type", types.containsAll(Arrays.asList("COLOR", "TEXTURE", "BG_IMAGE")));
        assertTrue("seeded texts and stickers", layers >= 2);
    }
}
