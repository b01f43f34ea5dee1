/*
 * Detects taps on list items without taking over the list's touches. Every event goes through a
 * GestureDetector whose only listener method returning true is onSingleTapUp. When the detector
 * reports a tap, the child under the finger is looked up and its adapter position is sent to the
 * callback. The interceptor always returns false, so the RecyclerView keeps its scrolling and its
 * children keep their own clicks.
 */
package utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on an item of the RecyclerView it is added to, with the item's adapter position;
 * scrolling is left to the list.
 */
public class GridScrollListener implements RecyclerView.OnItemTouchListener {
    public final Callback callback;
    public final GestureDetector gestureDetector;

    public interface Callback {
        void onItemClick(View view, int position);
    }

    public GridScrollListener(Context context, Callback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Because this is the only listener method returning true, the detector reports
                // true just on the up event that ends a tap.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e)) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap over empty space, or on a child that has no adapter position, gives
            // NO_POSITION and no callback.
            int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Never intercepting means onTouchEvent below is not called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
