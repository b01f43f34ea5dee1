/*
 * Drives MainCodeActivity under Robolectric with native graphics to check the save flows. Saving a
 * picture writes a PNG only once every photo slot holds a photo. Saving a design stores a USER
 * template in DesignDatabase that reopens with the same slots, stickers, filter and background.
 * Back first closes an open panel before asking to discard. Shared helpers (fillSlot, tapSave,
 * saveDesign, openFirstUserDesign) build that state through the same taps a user makes, and the
 * tests wait on saveTask or loadTask and then idle the main looper before reading files and
 * toasts.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.EditorTemplateTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.sticker.StickerTextView;
import app.sticker.StickerView;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.StartCropActivity;
import database.DesignDatabase;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import model.DesignTemplate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utils.ImageUtils;

/** Save picture, save design (reopened as a USER template), back asks to discard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveDesignTest {

    /** Taps a slot's placeholder and picks a photo of one colour from the gallery (request 9001). */
    static void fillSlot(MainCodeActivity a, int slot, int color) throws Exception {
        slotImage(a, slot).performClick();
        assertEquals(9001, pickFromGallery(a, photo(color, 300, 200)));
    }

    /**
     * Opens the save dialog from the done button and clicks the option whose id is button, such as
     * save_pic or save_design; it takes the latest dialog, so no other dialog may open between the
     * two clicks.
     */
    static void tapSave(MainCodeActivity a, int button) {
        a.findViewById(R.id.btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Samples the centre using integer halves, so a 300 by 200 bitmap is read at (150, 100);
     * callers use it on one-colour photos, where any inner pixel will do.
     */
    static int pixelAt(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Template 0 with a red and a blue photo, Inkwell on the blue one and a text of its own, saved as a design. */
    static MainCodeActivity saveDesign() throws Exception {
        MainCodeActivity a = open("DEFAULT", 0);
        a.findViewById(R.id.rel_text_footer).performClick();
        // Answers the text editor's pending request with a result carrying every text setting, so
        // the saved design has to carry a text sticker with non-default font, colours, alphas,
        // position and size, which assertSameFields later compares field by field.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("text", "Ada").putExtra("fontName", "DejaVuSansMono.ttf").putExtra("tColor", "#FF0000")
                .putExtra("tAlpha", 80).putExtra("shadowColor", "#00FF00").putExtra("shadowProg", 7).putExtra("bgDrawable", "0")
                .putExtra("bgColor", 0xFF3366CC).putExtra("bgAlpha", 120).putExtra("X", 30f).putExtra("Y", 60f)
                .putExtra("wi", 150).putExtra("he", 70).putExtra("texturetext", "txt2"));
        fillSlot(a, 0, Color.RED);
        fillSlot(a, 1, Color.BLUE);
        a.findViewById(R.id.lay_filter).performClick();
        RecyclerView filters = a.findViewById(R.id.filter_rec);
        // Inkwell is looked up by name rather than by a fixed index; scrolling and idling let the
        // RecyclerView bind that row, since findViewHolderForAdapterPosition returns null for an
        // unbound position.
        int inkwell = Arrays.asList(a.effectNames).indexOf("Inkwell");
        filters.scrollToPosition(inkwell);
        idle();
        filters.findViewHolderForAdapterPosition(inkwell).itemView.findViewById(R.id.imageView1).performClick();
        tapSave(a, R.id.save_design);
        // Blocks until the save finishes, then idles so that work posted back to the main thread,
        // such as the success toast the caller asserts, has run.
        a.saveTask.get();
        idle();
        return a;
    }

    static Bitmap slotBitmap(MainCodeActivity a, int slot) {
        // The cast throws ClassCastException if the slot shows anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) slotImage(a, slot).getDrawable()).getBitmap();
    }

    static void assertSameFields(Object x, Object y) throws Exception {
        // getFields returns public fields, inherited ones included, and each failure message names
        // the field; f.get(y) throws IllegalArgumentException unless y is an instance of the
        // field's class. templateId is left out, so the two infos may differ there and still pass.
        for (Field f : x.getClass().getFields())
            if (!f.getName().equals("templateId")) assertEquals(f.getName(), f.get(x), f.get(y));
    }

    @Test
    public void savePictureWarnsUntilEverySlotHasAPhotoThenWritesPng() throws Exception {
        // Each save_pic tap checks the result for the current number of filled slots: none gives
        // img_warning1, one of two gives img_warning, and only with both filled is a file written.
        MainCodeActivity a = open("DEFAULT", 0);
        tapSave(a, R.id.save_pic);
        assertEquals(a.getString(R.string.img_warning1), ShadowToast.getTextOfLatestToast());
        fillSlot(a, 0, Color.RED);
        tapSave(a, R.id.save_pic);
        assertEquals(a.getString(R.string.img_warning), ShadowToast.getTextOfLatestToast());
        fillSlot(a, 1, Color.BLUE);
        tapSave(a, R.id.save_pic);
        // loadTask yields the written file's path; waiting on it before idling makes the success
        // toast available.
        File png = new File(a.loadTask.get());
        idle();
        assertEquals(a.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ImageUtils.getSaveDirectory(a), png.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // The export must match the canvas frame's size exactly, and its corner pixel (1, 1) must
        // show the plain background colour parsed from lastBackgroundValue.
        assertEquals(a.canvasFrame.getWidth(), saved.getWidth());
        assertEquals(a.canvasFrame.getHeight(), saved.getHeight());
        assertEquals(Color.parseColor(a.lastBackgroundValue), saved.getPixel(1, 1));
        // A slot's window position minus the frame's gives its offset inside the export; with the
        // frame at (0, 120) and a 100 by 80 slot at (10, 130), the sample is taken at (60, 50).
        int[] frame = new int[2], slot = new int[2];
        a.canvasFrame.getLocationInWindow(frame);
        for (int s = 0; s < 2; s++) {
            View v = a.canvasLayout.getChildAt(s);
            v.getLocationInWindow(slot);
            int px = saved.getPixel(slot[0] - frame[0] + v.getWidth() / 2, slot[1] - frame[1] + v.getHeight() / 2);
            // Child order in canvasLayout is expected to follow slot numbers: red in slot 0, blue
            // in slot 1.
            assertEquals(s == 0 ? Color.RED : Color.BLUE, px);
        }
    }

    /** At the launcher's screen size each slot comes back where and as large as it was saved. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void savedDesignReopensAsUserTemplate() throws Exception {
        MainCodeActivity a = saveDesign();
        assertEquals(a.getString(R.string.design_save_success), ShadowToast.getTextOfLatestToast());
        // A single save must leave exactly one USER row, whose preview file at user.path decodes
        // 300 pixels wide.
        List<DesignTemplate> users = new DesignDatabase(a).getTemplates("USER");
        assertEquals(1, users.size());
        DesignTemplate user = users.get(0);
        assertEquals(300, BitmapFactory.decodeFile(user.path).getWidth());

        MainCodeActivity b = openFirstUserDesign();
        assertShows(b, user, true);
        assertEquals(a.lastBackgroundValue, b.lastBackgroundValue);
        for (int s = 0; s < a.canvasLayout.getChildCount(); s++) {
            View x = a.canvasLayout.getChildAt(s), y = b.canvasLayout.getChildAt(s);
            // Slot bounds are compared with a 2 pixel tolerance to allow for rounding when the
            // template is laid out again.
            assertArrayEquals(new float[]{x.getX(), x.getY(), x.getWidth(), x.getHeight()}, new float[]{y.getX(), y.getY(), y.getWidth(), y.getHeight()}, 2);
        }
        assertEquals(layers(a), layers(b));
        // Stickers are paired by child index, so the reopened layer must keep the saved order;
        // text stickers compare their TextInfo and others their component info.
        for (int v = 0; v < a.stickerLayer.getChildCount(); v++) {
            View x = a.stickerLayer.getChildAt(v), y = b.stickerLayer.getChildAt(v);
            if (x instanceof StickerTextView) assertSameFields(((StickerTextView) x).getTextInfo(), ((StickerTextView) y).getTextInfo());
            else assertSameFields(((StickerView) x).getComponentInfo(), ((StickerView) y).getComponentInfo());
        }
        assertEquals(Color.RED, pixelAt(slotBitmap(b, 0)));
        // Inkwell turns the blue photo grey, so the centre pixel's red, green and blue must be
        // equal.
        int grey = pixelAt(slotBitmap(b, 1));
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // The reopened slot's tag, looked up in tagIndexMap, must give the same effect index that
        // was chosen before saving.
        assertEquals(Arrays.asList(a.effectNames).indexOf("Inkwell"), (int) b.tagIndexMap.get((Integer) slotImage(b, 1).getTag()));
    }

    /** The first saved design, opened as MyDesignFragment opens it. */
    static MainCodeActivity openFirstUserDesign() {
        // With temp_type USER, index 0 picks the first saved design, which in these tests is the
        // one just saved.
        return start(new Intent(RuntimeEnvironment.getApplication(), MainCodeActivity.class).putExtra("left", 20).putExtra("top", 300)
                .putExtra("width", 200).putExtra("height", 200).putExtra("loadUserFrame", true).putExtra("index", 0)
                .putExtra("isAnim_open", true).putExtra("temp_type", "USER").putExtra("style", "design"));
    }

    @Test
    public void ownBlurredPhotoBackgroundIsSavedAsUserImageAndReopens() throws Exception {
        MainCodeActivity a = open("DEFAULT", 0);
        a.findViewById(R.id.rel_bg_footer).performClick();
        // A background photo comes from the gallery under request 9002 and is then cropped under
        // request 911.
        a.findViewById(R.id.rel_camgalbg).performClick();
        assertEquals(9002, pickFromGallery(a, photo(Color.GREEN, 400, 400)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(911, crop.requestCode);
        // The crop activity is built by hand from the captured intent because Robolectric only
        // records the start; its result code and intent are then fed back to the editor.
        StartCropActivity c = Robolectric.buildActivity(StartCropActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.rel_save).performClick();
        c.cropTask.get();
        idle();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
        // Opacity 30 must survive the save and reopen, stored as the template's progress.
        a.backgroundOpacitySeekBar.setProgress(30);
        tapSave(a, R.id.save_design);
        a.saveTask.get();
        idle();

        DesignTemplate user = new DesignDatabase(a).getTemplates("USER").get(0);
        // A photo background saves the design as type USER_IMAGE, yet getTemplates("USER") still
        // returns it.
        assertEquals("USER_IMAGE", user.type);
        assertEquals(30, user.progress);
        MainCodeActivity b = openFirstUserDesign();
        assertShows(b, user, false);
        assertEquals(30, b.backgroundOpacitySeekBar.getProgress());
        // The top-centre background pixel must stay clearly green after blur and 30 opacity;
        // thresholds rather than exact values allow for the blur, and the hex colour is the
        // failure message.
        int px = background(b).getPixel(background(b).getWidth() / 2, 1);
        assertTrue(Integer.toHexString(px), Color.green(px) > 200 && Color.red(px) < 60 && Color.blue(px) < 60);
    }

    @Test
    public void backClosesAnOpenPanelThenAsksToDiscard() {
        MainCodeActivity a = open("DEFAULT", 0);
        // With the design panel open, the first back press only hides designCard and shows no
        // dialog; the second asks with discard_msg, and confirming finishes the activity.
        a.findViewById(R.id.rel_design_footer).performClick();
        a.onBackPressed();
        assertEquals(View.GONE, a.designCard.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.discard_msg), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
