/*
 * Opens template 0 with its two stickers and shows the layer panel. It drags the first row of the
 * DragListView onto the second using synthetic touches. It then checks that the two children of
 * stickerLayer swapped places.
 */
package com.dalmevia.babypics;

import static com.dalmevia.babypics.PhotoSlotTest.ev;
import static com.dalmevia.babypics.PhotoSlotTest.idle;
import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {

    @Test
    public void draggingALayerRowRestacksTheCanvas() {
        MainCodeActivity a = PhotoSlotTest.open(0);
        View bottom = a.stickerLayer.getChildAt(0), top = a.stickerLayer.getChildAt(1);
        a.findViewById(R.id.btn_layeringlin).performClick();
        idle();
        assertEquals(View.VISIBLE, a.canvasFrame2.getVisibility());
        DragListView list = a.layerFragment.dragListView;
        RecyclerView rows = list.getRecyclerView();
        assertEquals(2, rows.getAdapter().getItemCount());
        View r0 = rows.findViewHolderForAdapterPosition(0).itemView, r1 = rows.findViewHolderForAdapterPosition(1).itemView;
        // The centres of the rows are given in DragListView coordinates: the recycler's top is
        // added because the events go to the list, not to the recycler.
        float x = r0.getWidth() / 2f, y0 = rows.getTop() + (r0.getTop() + r0.getBottom()) / 2f, y1 = rows.getTop() + (r1.getTop() + r1.getBottom()) / 2f;
        list.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y0));
        // Four quarter steps let the drag follow the finger gradually instead of jumping in a
        // single move.
        for (int k = 1; k <= 4; k++) list.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x, y0 + k * (y1 - y0) / 4));
        list.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y1));
        idle();
        // Dropping the bottom row below the other one reverses the stacking order.
        assertSame(top, a.stickerLayer.getChildAt(0));
        assertSame(bottom, a.stickerLayer.getChildAt(1));
    }
}
