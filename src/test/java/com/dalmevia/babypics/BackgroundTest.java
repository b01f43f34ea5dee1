/*
 * Robolectric tests that drive the editor's background panel with native graphics, so pixels can
 * be read back. Each step taps a source and then checks backgroundType, lastBackgroundValue and
 * the colour near the canvas corner. Child screens such as the colour picker and the cropper are
 * built from the intent the editor started, and their results are handed back with receiveResult.
 * All steps share one activity, so each check depends on the state the step before it left.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dalmevia.babypics.Activity.ColorPickActivity;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.StartCropActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    /** The canvas background near its top-left corner, away from the photo slots. */
    static int corner(MainCodeActivity a) {
        return shown(a.frameImage).getPixel(5, 5);
    }

    @Test
    public void backgroundFromColoursDialogCanvasTexturesImagesOwnPhotoAndBlur() throws Exception {
        MainCodeActivity a = open(0);
        a.findViewById(R.id.rel_bg_footer).performClick();
        a.findViewById(R.id.rel_colorbg).performClick();
        item(a.colorBgRecycler, 7).performClick();
        // Colour item 7 must fill the background with the same entry of colorHexCodes, and the
        // colour type is 2.
        assertEquals(Color.parseColor(a.colorHexCodes[7]), corner(a));
        assertEquals(2, a.backgroundType);

        a.findViewById(R.id.btn_bg_color_picker).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Touching the hue bar near its left edge at mid-height picks a colour. The next assert
        // makes sure it differs from item 7, so the later corner check proves the dialog's colour
        // was applied.
        hue.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 2, hue.getHeight() / 2f));
        int chosen = ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(Color.parseColor(a.colorHexCodes[7]), chosen);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the updates posted by the OK button run before the pixel is read.
        idle();
        assertEquals(chosen, corner(a));

        a.findViewById(R.id.rel_texturesbg).performClick();
        // Texture item 2 gives value bt_3 and type 3, and the corner must no longer show the
        // picked colour.
        item(a.filterRecycler, 2).performClick();
        assertEquals(3, a.backgroundType);
        assertEquals("bt_3", a.lastBackgroundValue);
        assertNotEquals(chosen, corner(a));

        // The texture's centre pixel is saved so the picker step can be checked against it.
        int texture = shown(a.frameImage).getPixel(shown(a.frameImage).getWidth() / 2, shown(a.frameImage).getHeight() / 2);
        a.findViewById(R.id.rel_colorbg).performClick();
        a.findViewById(R.id.btn_bg_colorpic).performClick();
        Intent pick = started(a, 511);
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, pick).setup().get();
        idle();
        View snapshot = picker.findViewById(R.id.img_snapshot);
        // Touching the middle of the snapshot picks the colour there, which should be the same
        // texture centre.
        snapshot.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, snapshot.getWidth() / 2f, snapshot.getHeight() / 2f));
        picker.findViewById(R.id.btn_done).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The corner now equals the texture centre, so the picked colour fills the whole
        // background.
        assertEquals(texture, corner(a));

        a.findViewById(R.id.rel_bg_footer).performClick();
        a.findViewById(R.id.rel_bgres).performClick();
        // Image item 4 gives value b5 and type 4.
        item(a.bgRecycler, 4).performClick();
        assertEquals(4, a.backgroundType);
        assertEquals("b5", a.lastBackgroundValue);

        // The gallery pick uses request 9002, and the returned file then starts the cropper with
        // request 911.
        Intent gallery = pick(a, a.findViewById(R.id.rel_camgalbg), R.id.gallery, 9002);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(a.getCacheDir(), "bg.png")))));
        Intent crop = started(a, 911);
        StartCropActivity cropper = Robolectric.buildActivity(StartCropActivity.class, crop).setup().get();
        idle();
        cropper.findViewById(R.id.rel_save).performClick();
        // Waiting on cropTask makes sure the result intent exists before it is passed back.
        cropper.cropTask.get();
        idle();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Type 1 is the user's own photo; the bottom-left corner is expected green once the crop
        // has been applied.
        assertEquals(1, a.backgroundType);
        assertEquals(Color.GREEN, shown(a.frameImage).getPixel(5, shown(a.frameImage).getHeight() - 5));

        a.findViewById(R.id.rel_blur).performClick();
        SeekBar blur = (SeekBar) a.findViewById(R.id.seek_blur);
        // setProgress calls the listener at once, so blurProgress updates without idling, and the
        // shown frame must then differ from currentBitmap.
        blur.setProgress(60);
        assertEquals(60, a.blurProgress);
        assertFalse(shown(a.frameImage).sameAs(a.currentBitmap));
        a.findViewById(R.id.rel_colorbg).performClick();
        // Picking a colour resets the blur to 0, so colour item 0 shows plain white at the corner.
        item(a.colorBgRecycler, 0).performClick();
        assertEquals(0, blur.getProgress());
        assertEquals(Color.WHITE, corner(a));
    }

    /** At 120 dpi, below the 160 dpi baseline, too. */
    @Test
    @Config(qualifiers = "ldpi")
    public void cameraPhotoForTheBackgroundGoesToTheSquareCrop() throws Exception {
        MainCodeActivity a = open(0);
        installCamera(a);
        Intent capture = pick(a, a.findViewById(R.id.rel_camgalbg), R.id.camera, 9004);
        // The photo is written to outputFile before the result arrives, and the result carries no
        // data, as from a camera.
        png(a.outputFile);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        StartCropActivity cropper = Robolectric.buildActivity(StartCropActivity.class, started(a, 911)).setup().get();
        // At ldpi, dp-based sizes are three quarters of their mdpi values, and the crop area here
        // must be 20 pixels tall.
        assertEquals(20, cropper.cropView.getCroppedBitmap().getHeight());
        cropper.findViewById(R.id.rel_save).performClick();
        cropper.cropTask.get();
        idle();
        // Saving must leave a file at the path returned under croppedImagePath.
        assertTrue(new File(shadowOf(cropper).getResultIntent().getStringExtra("croppedImagePath")).exists());
    }
}
