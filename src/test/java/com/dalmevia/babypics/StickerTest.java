/*
 * Exercises stickers in MainCodeActivity: picking one from StickerActivity's tabbed grid, then
 * selecting, recolouring, fading, dragging, scaling, rotating, flipping, nudging, duplicating and
 * deleting it. pick reuses TextTest.run to host the picker and feed its result back. Each pick
 * appends a StickerView as the last child of stickerLayer, which is how pick finds it. Later steps
 * act on whichever sticker the last touch selected, so the order of touches matters.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.ev;
import static com.dalmevia.babypics.PhotoSlotTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.StickerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** Taps the sticker footer, picks sticker `item` of tab `tab` in StickerActivity and hands the result back. */
    static StickerView pick(MainCodeActivity a, int tab, int item) {
        a.findViewById(R.id.rel_sticker_footer).performClick();
        // The sticker footer must start request 54, and the picker is expected to show 14 tabs.
        TextTest.run(a, 54, StickerActivity.class, s -> {
            assertEquals(14, s.tabLayout.getTabCount());
            s.tabLayout.getTabAt(tab).select();
            idle();
            assertEquals(tab, s.viewPager.getCurrentItem());
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
            // selected tab's grid is found by that tag.
            GridView grid = s.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.gridview);
            // getChildAt counts only rows laid out on screen, so item must be a visible position
            // with the grid scrolled to its top.
            grid.performItemClick(grid.getChildAt(item), item, 0);
        });
        return (StickerView) a.stickerLayer.getChildAt(a.stickerLayer.getChildCount() - 1);
    }

    @Test
    public void stickerIsPickedPlacedAndEdited() {
        MainCodeActivity a = PhotoSlotTest.open(1);
        StickerView s = pick(a, 2, 0);
        assertEquals("sticker_c_1", s.drawableId);
        // A tap selects the sticker and shows its colour card and blend layer; the seek bars below
        // then act on it, with hue 60 stored and applied as a colour filter and opacity 40
        // becoming alpha 0.4.
        TextTest.touch(s, 100, 100);
        idle();
        assertEquals(View.VISIBLE, a.colorCard.getVisibility());
        assertEquals(View.VISIBLE, a.blendLayer.getVisibility());
        a.hueSeekBar.setProgress(60);
        assertEquals(60, s.getHueProg());
        assertNotNull(s.imageView.getColorFilter());
        a.opacitySeekBar.setProgress(40);
        assertEquals(0.4f, s.imageView.getAlpha(), 0.01f);

        // one finger drags, the corner handle scales about the centre, two fingers rotate
        float x = s.getX(), y = s.getY();
        // A one-finger drag by (30, 10) must move the sticker by the same amount, within half a
        // pixel.
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 130, 110));
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 130, 110));
        assertEquals(x + 30, s.getX(), 0.5f);
        assertEquals(y + 10, s.getY(), 0.5f);
        s.scaleHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        s.scaleHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 15, 5));
        s.scaleHandle.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 15, 5));
        assertEquals(220, s.getLayoutParams().width);
        assertEquals(200, s.getLayoutParams().height);
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger's pointer index 1 is shifted into the action's index bits; without it
        // the event would refer to pointer 0.
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 100));
        // The second finger moves from (150, 100) to (130, 130) while the first stays at (100,
        // 100), so the line between them turns from 0 degrees to atan2(30, 30) = 45 degrees, the
        // expected rotation.
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 100, 130, 130));
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 130, 130));
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(45, s.getRotation(), 0.5f);

        // a white sticker takes a colour from the line picker
        StickerView w = pick(a, 0, 1);
        assertEquals("white", w.colorType);
        TextTest.touch(w, 100, 100);
        idle();
        // Touching the new sticker deselects the first, hiding its border.
        assertFalse(s.getBorderVisbilty());
        assertEquals(View.VISIBLE, a.colorLayout.getVisibility());
        a.findViewById(R.id.rel_stickerColorOpacity).performClick();
        idle();
        // The selected white sticker must take the colour pickLast reports.
        assertEquals(TextTest.pickLast(a.stickerColorPicker), w.getImgColor());

        a.findViewById(R.id.rel_Sticker_rotate).performClick();
        idle();
        assertEquals(90, w.imageView.getRotation(), 0.01f);
        Bitmap before = ((BitmapDrawable) w.imageView.getDrawable()).getBitmap();
        a.findViewById(R.id.rel_Sticker_flip).performClick();
        Bitmap after = ((BitmapDrawable) w.imageView.getDrawable()).getBitmap();
        // sameAs must be false, so the sticker image must not be mirror-symmetric; then each pixel
        // (i, j) must equal the original's (width - 1 - i, j), for example column 0 takes column
        // 99 when the width is 100.
        assertFalse(after.sameAs(before));
        for (int i = 0; i < before.getWidth(); i++)
            for (int j = 0; j < before.getHeight(); j++) assertEquals(before.getPixel(before.getWidth() - 1 - i, j), after.getPixel(i, j));

        // the arrows nudge the selected sticker a pixel each way; held, they repeat after 200 ms every 100 ms
        x = w.getX();
        y = w.getY();
        View right = a.findViewById(R.id.btn_right_sticker);
        right.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1));
        // Holding for 450 ms gives a step on press and repeats at 200, 300 and 400 ms, hence x +
        // 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        right.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 1, 1));
        idle();
        assertEquals(x + 4, w.getX(), 0.01f);
        TextTest.touch(a.findViewById(R.id.btn_down_sticker), 1, 1);
        assertEquals(y + 1, w.getY(), 0.01f);
        // Left undoes one step of right and up undoes down, leaving x + 3 and the starting y.
        TextTest.touch(a.findViewById(R.id.btn_left_sticker), 1, 1);
        TextTest.touch(a.findViewById(R.id.btn_up_sticker), 1, 1);
        assertEquals(x + 3, w.getX(), 0.01f);
        assertEquals(y, w.getY(), 0.01f);

        // The copy of the white sticker is appended third and keeps its colour and horizontal
        // flip.
        a.findViewById(R.id.duplicate_stickerlay).performClick();
        idle();
        assertEquals(3, a.stickerLayer.getChildCount());
        StickerView copy = (StickerView) a.stickerLayer.getChildAt(2);
        assertEquals(w.getImgColor(), copy.getImgColor());
        assertEquals(1f, copy.flipHorizontal, 0);

        // the delete button removes the selected stickers, the delete handle its own sticker
        a.findViewById(R.id.rel_Sticker_delete).performClick();
        idle();
        assertEquals(1, a.stickerLayer.getChildCount());
        s.deleteHandle.performClick();
        idle();
        assertEquals(0, a.stickerLayer.getChildCount());
    }
}
