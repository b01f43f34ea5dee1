/*
 * Lays an adapter's items out left to right at their natural width, creating every item view in
 * onLayout whenever the child count differs from the adapter's. The data observer clears the
 * children so that the next layout rebuilds them. All touches are intercepted and fed to a
 * GestureDetector: drags move scrollX within the content width, and a tap is mapped through
 * scrollX to the child under it, whose index is its adapter position.
 */
package com.dalmevia.babypics.TextStickerShapeLib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's views. All items are made at layout (the lists are
 * short); a drag scrolls the row and a tap calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public GestureDetector gestureDetector;
    /**
     * Removing the children makes the next onLayout see a count mismatch and rebuild, even when
     * the item count has not changed.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent claim the down event; without that, the view
                // would get no later events of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises scrollX. The
                // limit is the last child's right edge minus the view width: 900 of content in a
                // 400-wide view allows 0 to 500, so a drag of 50 from 480 stops at 500.
                int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
                int max = Math.max(0, end - getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates starting at 0, so adding scrollX converts
                // the tap: at scrollX 500, a tap at x 30 hits the child spanning 530. A tap past
                // the last child does nothing.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from clearing this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Clears any old children and requests a layout, in which the new adapter's items are
        // built.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        if (getChildCount() != adapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Items are made with no convertView, so nothing is recycled. Passing true to
                // addViewInLayout avoids requesting another layout from inside this one.
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each item takes its natural width; height is capped at the
            // row's height. Three items 120 wide get lefts of 0, 120 and 240.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * Takes the gesture from the items, so a drag that starts on one still scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never get touches as a result; item clicks come only from performItemClick in
        // onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors, such as a vertical scroller, from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return gestureDetector.onTouchEvent(event);
    }
}
