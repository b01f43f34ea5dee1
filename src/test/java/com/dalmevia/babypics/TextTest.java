/*
 * Tests text stickers in MainCodeActivity: writing one in TextActivity, reopening it by double tap
 * or the edit button, and styling it through the editor's text panel. The helpers started and run
 * capture the next activity started for a result, check its request code, build that activity with
 * Robolectric, let a callback act in it and feed its result back, so a picker flow reads as one
 * call. Other tests reuse them along with touch and pickLast. The main test is one sequence in
 * which each step acts on the sticker the last touch selected.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.ev;
import static com.dalmevia.babypics.PhotoSlotTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.Activity.ColorPickActivity;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.sticker.StickerTextView;
import com.dalmevia.babypics.uz.shift.colorpicker.LineColorPicker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    static IntentForResult started(Activity a, int request) {
        // getNextStartedActivityForResult consumes the recorded start, so calls must follow the
        // order in which the activity started them.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(request, r.requestCode);
        return r;
    }

    /** Runs the picker activity a started for `request`, lets `user` work in it and hands its result back. */
    static <T extends Activity> T run(MainCodeActivity a, int request, Class<T> type, java.util.function.Consumer<T> user) {
        IntentForResult r = started(a, request);
        // The picker is built from the captured intent because Robolectric only records the start;
        // it must have finished itself before its result code and intent go back through
        // receiveResult.
        T p = Robolectric.buildActivity(type, r.intent).setup().get();
        idle();
        user.accept(p);
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
        return p;
    }

    static void item(Activity t, int list, int position) {
        AdapterView<?> v = t.findViewById(list);
        // getChildAt counts visible rows only, so position matches the adapter position only while
        // the list shows its first row.
        v.performItemClick(v.getChildAt(position), position, 0);
    }

    static void rowTap(RecyclerView list, int position) {
        // Throws NullPointerException if the row isn't bound or its layout has no item_image view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image).performClick();
    }

    static void touch(View v, float x, float y) {
        // A down and an up at one point with no move between them, which views treat as a tap.
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
    }

    static int pickLast(LineColorPicker p) {
        // Only a down event is sent, one pixel inside the right edge, so the picker must select on
        // down; the last entry of colors is returned as the colour it should have chosen.
        p.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, p.getWidth() - 1, 5));
        return p.colors[p.colors.length - 1];
    }

    static void tab(MainCodeActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void textIsWrittenPlacedReopenedAndStyled() {
        MainCodeActivity a = PhotoSlotTest.open(1);
        a.findViewById(R.id.rel_text_footer).performClick();
        run(a, 711, TextActivity.class, t -> {
            assertEquals(View.VISIBLE, t.hintText.getVisibility());
            // Whitespace-only text hides the hint but is refused with txt_warning, and the
            // activity stays open.
            t.editText.setText("  ");
            assertEquals(View.GONE, t.hintText.getVisibility());
            t.doneLayout.performClick();
            assertEquals(t.getString(R.string.txt_warning), ShadowToast.getTextOfLatestToast());
            assertFalse(t.isFinishing());
            t.editText.setText("Hi\nbaby");
            item(t, R.id.color_listview1, 4);
            item(t, R.id.color_listview2, 3);
            item(t, R.id.listview, 2);
            t.textAlphaSeekBar.setProgress(70);
            t.bgAlphaSeekBar.setProgress(153);
            t.doneLayout.performClick();
        });
        StickerTextView v = (StickerTextView) a.stickerLayer.getChildAt(0);
        // The line break typed in TextActivity comes back as a space on the sticker, and
        // background alpha 153 of 255 gives view alpha 0.6.
        assertEquals("Hi baby", v.getText());
        assertEquals("#C54657", v.getTextColor());
        assertEquals(Color.parseColor("#b741a7"), v.shadowColor);
        assertEquals("tt3", v.getBgDrawable());
        assertEquals(70, v.textAlpha);
        assertEquals(0.6f, v.bgView.getAlpha(), 0.01f);

        // a double tap reopens the text in TextActivity; its result replaces the text
        for (int k = 0; k < 2; k++) {
            // Two down/up pairs 200 ms apart, each 50 ms long, form a double tap by their event
            // times, which gesture detection reads rather than the clock.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 1000 + 200 * k, MotionEvent.ACTION_DOWN, 100, 100, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 1050 + 200 * k, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        run(a, 711, TextActivity.class, t -> {
            assertEquals("Hi baby", t.editText.getText().toString());
            assertEquals(View.GONE, t.hintText.getVisibility());
            t.editText.setText("");
            assertEquals(View.VISIBLE, t.hintText.getVisibility());
            t.editText.setText("Bye");
            t.doneLayout.performClick();
        });
        // The edit result updates the same sticker in place: the text changes while the colour
        // stays.
        assertEquals(1, a.stickerLayer.getChildCount());
        assertEquals("Bye", v.getText());
        assertEquals("#C54657", v.getTextColor());
        tab(a, R.id.rel_text_control);
        a.findViewById(R.id.text_edit_lay).performClick();
        IntentForResult edit = started(a, 711);
        assertEquals("Bye", edit.intent.getStringExtra("text"));
        // The edit button's request 711 carries the current text and is answered with
        // RESULT_CANCELED and a null intent.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);

        // the text panel: font, colour (line, picked from the canvas), texture fill, shadow, background, alpha
        touch(v, 100, 100);
        idle();
        assertEquals(View.VISIBLE, a.filterCard.getVisibility());
        tab(a, R.id.rel_text_fonts);
        View font = a.fontRecycler.findViewHolderForAdapterPosition(1).itemView;
        // Font row 1 is chosen by touching the RecyclerView 5 pixels inside the row's top-left
        // corner, not by a click on the row.
        touch(a.fontRecycler, font.getX() + 5, font.getY() + 5);
        assertEquals(a.fontNames.get(1), v.fontName);
        tab(a, R.id.rel_text_colors);
        assertEquals(pickLast(a.textColorPicker), v.textColor);
        a.findViewById(R.id.btn_textpic_color).performClick();
        // Request 611 hosts ColorPickActivity; touching its snapshot at (5, 5) and pressing done
        // must give a non-zero colour that becomes the text colour.
        ColorPickActivity c = run(a, 611, ColorPickActivity.class, p -> {
            touch(p.snapshotView, 5, 5);
            p.findViewById(R.id.btn_done).performClick();
        });
        assertNotEquals(0, c.color);
        assertEquals(c.color, v.textColor);
        // Texture row 2 sets txt3 and puts a shader on the TextView's paint.
        rowTap(a.recyclerTertiary, 2);
        assertEquals("txt3", v.getTextureShader());
        assertNotNull(v.textView.getPaint().getShader());
        // Progress 50 gives alpha 0.5, so this bar maps over 100, while bgAlphaSeekBar maps over
        // 255, 51 giving 0.2.
        a.alphaSeekBar.setProgress(50);
        assertEquals(0.5f, v.textView.getAlpha(), 0.01f);
        tab(a, R.id.rel_text_shadow);
        assertEquals(pickLast(a.textColorPicker2), v.shadowColor);
        a.rotateSeekBar.setProgress(8);
        assertEquals(8, v.shadowProgress);
        tab(a, R.id.rel_text_bg);
        rowTap(a.recyclerSecondary, 4);
        assertEquals("tt5", v.getBgDrawable());
        a.bgAlphaSeekBar.setProgress(51);
        assertEquals(0.2f, v.bgView.getAlpha(), 0.01f);

        // duplicate, then nudge the copy
        tab(a, R.id.rel_text_control);
        // The copy is appended at index 1 and becomes the selection, so the right arrow moves the
        // copy by one pixel.
        a.findViewById(R.id.text_duplicate_lay).performClick();
        idle();
        StickerTextView copy = (StickerTextView) a.stickerLayer.getChildAt(1);
        assertEquals("Bye", copy.getText());
        assertEquals("tt5", copy.getBgDrawable());
        float x = copy.getX();
        touch(a.findViewById(R.id.btn_text_right), 1, 1);
        assertEquals(x + 1, copy.getX(), 0.01f);
    }
}
