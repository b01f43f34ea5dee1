/*
 * Follows the photo sticker flow. The photo footer starts picker request 61. Its result leads the
 * editor to start request 62 for MaskCropActivity. There the user picks one of 32 shapes and drags
 * it over the photo. Done writes a snapshot and returns, and the editor adds a StickerView whose
 * bitmap is the opaque region of the cut. The other tests cover an unreadable photo, and a saved
 * design whose flipped photo sticker file has gone.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.ev;
import static com.dalmevia.babypics.PhotoSlotTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.MaskCropActivity;
import database.DesignDatabase;
import model.StickerInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.sticker.StickerView;
import utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStickerTest {

    @Test
    public void photoIsCutToTheChosenShapeAndComesBackAsSticker() throws Exception {
        MainCodeActivity a = PhotoSlotTest.open(1);
        a.findViewById(R.id.rel_photo_footer).performClick();
        IntentForResult pick = TextTest.started(a, 61);
        File photo = PhotoSlotTest.png(new File(a.getExternalFilesDir(null), "p.png"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = TextTest.started(a, 62);

        MaskCropActivity m = Robolectric.buildActivity(MaskCropActivity.class, crop.intent).setup().get();
        idle();
        assertEquals(32, m.shapeList.getAdapter().getItemCount());
        // Cell 3 must show exactly the bitmap of drawable shape_3.
        m.shapeList.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(((BitmapDrawable) m.maskImage.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(m.getResources(), R.drawable.shape_3)));
        // drag the shape left until the photo's edge cuts it
        m.maskImage.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 20, 10));
        m.maskImage.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 5, 10));
        m.maskImage.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 5, 10));
        // The drag from x 20 to x 5 gives a translation of 5 - 20 = -15.
        assertEquals(-15, m.maskImage.getTranslationX(), 0);
        m.findViewById(R.id.btn_done).performClick();
        // Done finishes asynchronously, so this polls for at most about 100 × 20 ms, roughly 2 s.
        for (int i = 0; i < 100 && !m.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // the snapshot of the placed shape, and the box of its opaque pixels
        Bitmap snap = BitmapFactory.decodeFile(new File(m.getDir("Images", 0), "temp.jpg").getPath());
        // The box starts empty, with left and top at the far edges and right and bottom at -1.
        // Each pixel with alpha above 0 widens it.
        int l = snap.getWidth(), t = snap.getHeight(), r = -1, b = -1;
        for (int y = 0; y < snap.getHeight(); y++)
            for (int x = 0; x < snap.getWidth(); x++)
                if (Color.alpha(snap.getPixel(x, y)) > 0) {
                    l = Math.min(l, x); t = Math.min(t, y); r = Math.max(r, x); b = Math.max(b, y);
                }
        // The shape screen's own result code and intent are handed back to the editor.
        shadowOf(a).receiveResult(crop.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        StickerView s = (StickerView) a.stickerLayer.getChildAt(a.stickerLayer.getChildCount() - 1);
        Bitmap cut = s.bitmap;
        // The shape was dragged past the photo's left edge, so the cut starts at column 0.
        assertEquals(0, l);
        assertEquals(r - l + 1, cut.getWidth());
        assertEquals(b - t + 1, cut.getHeight());
        for (int y = 0; y < cut.getHeight(); y++)
            for (int x = 0; x < cut.getWidth(); x++) assertEquals(Color.alpha(snap.getPixel(x + l, y + t)), Color.alpha(cut.getPixel(x, y)));
        // The centre falls in the green body of the test image.
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    /** Picks `photo` for a photo sticker (request 61); returns the shape screen's request 62. */
    static IntentForResult pickPhoto(MainCodeActivity a, File photo) {
        a.findViewById(R.id.rel_photo_footer).performClick();
        shadowOf(a).receiveResult(TextTest.started(a, 61).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return TextTest.started(a, 62);
    }

    @Test
    public void unreadablePhotoClosesTheShapeScreenWithTheImageError() {
        MainCodeActivity a = PhotoSlotTest.open(1);
        // "gone.png" is never written, so the shape screen finishes at creation and shows the
        // image error toast.
        IntentForResult crop = pickPhoto(a, new File(a.getExternalFilesDir(null), "gone.png"));
        MaskCropActivity m = Robolectric.buildActivity(MaskCropActivity.class, crop.intent).setup().get();
        assertTrue(m.isFinishing());
        assertEquals(m.getString(R.string.error_img), ShadowToast.getTextOfLatestToast());
    }

    /** A saved design whose flipped photo sticker lost its file still opens, the sticker without a picture. */
    @Test
    public void designWhoseFlippedPhotoStickerFileIsGoneStillOpens() throws Exception {
        MainCodeActivity a = PhotoSlotTest.open(1);
        IntentForResult crop = pickPhoto(a, PhotoSlotTest.png(new File(a.getExternalFilesDir(null), "p.png")));
        // The result bitmap is placed in ImageUtils before the OK result arrives, so the sticker
        // is built without running the shape screen.
        ImageUtils.resultBitmap = BitmapFactory.decodeResource(a.getResources(), R.drawable.shape_3);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        a.findViewById(R.id.rel_Sticker_flip).performClick();
        SaveDesignTest.tapSave(a, R.id.save_design);
        // get() waits for the background save to finish before the database is read.
        a.saveTask.get();
        idle();
        DesignDatabase db = new DesignDatabase(a);
        StickerInfo saved = db.loadStickers(db.getTemplates("USER").get(0).templateId, "STICKER").get(0);
        assertEquals(1f, saved.flipHorizontal, 0);
        // Sticker rows keep a plain file path, unlike photo rows, which keep a URI.
        assertTrue(new File(saved.drawableName).delete());

        MainCodeActivity b = SaveDesignTest.openFirstUserDesign();
        assertFalse(b.isFinishing());
        StickerView s = (StickerView) b.stickerLayer.getChildAt(b.stickerLayer.getChildCount() - 1);
        assertEquals(1f, s.flipHorizontal, 0);
        // The reopened sticker keeps its flip but has no drawable.
        assertNull(s.imageView.getDrawable());
    }
}
