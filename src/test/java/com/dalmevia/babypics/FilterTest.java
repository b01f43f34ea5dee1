/*
 * Checks the editor's effect strip against real bitmaps. `fill` loads the striped PNG into a grid
 * slot through the gallery dialog, and `tapEffect` taps one cell of the effect strip. The test
 * photographs the result of all 18 effects on the selected photo and compares them pair by pair.
 * It then checks that each photo keeps its own effect index as the selection moves, and that an
 * effect applied after a flip keeps the flip.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalmevia.babypics.Activity.MainCodeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.GridItemLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    /**
     * Takes the slot's photo view (the first child of its GridItemLayout) and answers its gallery
     * request 9001 with a file URI. It idles so that loading finishes before the caller reads the
     * drawable. Both slots reuse "p.png", which is rewritten with the same pixels.
     */
    static ImageView fill(MainCodeActivity a, int slot) throws Exception {
        ImageView p = (ImageView) ((GridItemLayout) a.canvasLayout.getChildAt(slot)).getChildAt(0);
        Intent gallery = pick(a, p, R.id.gallery, 9001);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(a.getCacheDir(), "p.png")))));
        idle();
        return p;
    }

    static void tapEffect(MainCodeActivity a, int k) {
        item(a.filterRecycler3, k).findViewById(R.id.imageView1).performClick();
    }

    @Test
    public void eachEffectRecoloursTheSelectedPhotoInItsOwnLookAndIsKeptPerPhoto() throws Exception {
        MainCodeActivity a = open(0);
        ImageView p0 = fill(a, 0), p1 = fill(a, 1);
        Bitmap photo = shown(p1);
        Bitmap[] looks = new Bitmap[18];
        // Counting down means every look with a higher index is already captured when look k is
        // compared with it. The strip ends on effect 0.
        for (int k = 17; k >= 0; k--) {
            tapEffect(a, k);
            looks[k] = shown(p1);
            for (int j = 17; j > k; j--) {
                // Prefixing the message with the two effect names tells which pair failed.
                String pair = a.effectNames[k] + "=" + a.effectNames[j];
                // applyFilter gives these two pairs one effect each, on purpose
                assertEquals(pair, "Xproii=Lordkelvin Lomo=Sutro".contains(pair), looks[k].sameAs(looks[j]));
            }
        }
        // Effect 0 leaves the pixels untouched.
        assertTrue(looks[0].sameAs(photo));
        // (20, 10) lies in the green body of the PNG. Inkwell turns it into a grey with equal
        // channels.
        int grey = looks[11].getPixel(20, 10);
        assertEquals("Inkwell", a.effectNames[11]);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // Tapping down and up on p0 selects it, so effect 14 lands on p0 alone. Reselecting p1
        // must bring the strip back to p1's own effect, 11.
        tapEffect(a, 11);
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        p0.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 5, 5));
        tapEffect(a, 14);
        assertFalse(shown(p0).sameAs(photo));
        p1.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        p1.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(11, a.selectedFilter);
        assertEquals(14, (int) a.tagIndexMap.get(p0.getTag()));

        // an effect chosen after a flip keeps the flip
        a.findViewById(R.id.lay_flipfix).performClick();
        // Flipped horizontally, the top row reads blue then red, so (0, 0) turns from red to blue
        // under the plain effect 0.
        tapEffect(a, 0);
        assertEquals(Color.BLUE, shown(p1).getPixel(0, 0));
    }
}
