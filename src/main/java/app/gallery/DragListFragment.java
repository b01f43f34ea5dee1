/*
 * Shows the child views of itemContainer as a vertically reorderable drag list, or an empty-state
 * layout when there are none. refreshItems rebuilds the item pairs and a fresh TemplateListAdapter
 * on each call. onCreateView looks up the list and the empty layout, and wires a tap on lay_frame
 * that slides slidePanel out to the left and then swaps it for swipeRefreshLayout. itemContainer,
 * slidePanel and swipeRefreshLayout are never assigned here, so they must be set before
 * refreshItems or that tap runs.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalmevia.babypics.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import app.ui.TemplateListAdapter;

import java.util.ArrayList;

public class DragListFragment extends Fragment
{

    public DragListView dragListView;
    public RelativeLayout itemContainer;
    public RelativeLayout emptyTextLayout;
    public FrameLayout slidePanel;
    public LinearLayout swipeRefreshLayout;

    public ArrayList<View> views = new ArrayList<>();
    /**
     * Pairs of a row id and its view, as handed to TemplateListAdapter; views holds the same views
     * in the same order.
     */
    public ArrayList<Pair<Long, View>> itemPairs = new ArrayList<>();

    public DragListFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    public void refreshItems()
    {
        // Both lists are emptied first so that repeated calls do not append duplicates.
        views.clear();
        itemPairs.clear();
        if (itemContainer.getChildCount() != 0)
        {
            emptyTextLayout.setVisibility(View.GONE);

            // Walks the children from last to first, keeping each child's index as its id. With
            // three children the pairs are (2, child2), (1, child1), (0, child0).
            for (int i = itemContainer.getChildCount() - 1; i >= 0; i--)
            {
                itemPairs.add(new Pair((long)i, itemContainer.getChildAt(i)));
                views.add(itemContainer.getChildAt(i));

            }
        }
        else
        {
            emptyTextLayout.setVisibility(View.VISIBLE);
        }

        // A new layout manager and adapter are set on every call, replacing any previous ones.
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        TemplateListAdapter listAdapter = new TemplateListAdapter(getActivity(), itemPairs,
                R.layout.list_item, R.id.touch_rel, false, slidePanel, swipeRefreshLayout);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.list_item));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.list_layout, container, false);

        dragListView = (DragListView) layout.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter()
        {
        });

        emptyTextLayout = (RelativeLayout) layout.findViewById(R.id.lay_text);
        RelativeLayout lay_frame = (RelativeLayout) layout.findViewById(R.id.lay_frame);

        lay_frame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (slidePanel.getVisibility() == View.VISIBLE)
                {
                    // Moves the panel left by its right-edge coordinate, which takes a panel whose
                    // left edge sits at x=0 fully off screen.
                    slidePanel.animate().translationX(-slidePanel.getRight())
                            .setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The 200 ms delay matches the animation duration, so the panel is hidden and
                    // swipeRefreshLayout is shown once the slide has finished.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            slidePanel.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
            }
        });

        return layout;
    }

    /**
     * Drag shadow built from list_item, whose backimg shows a snapshot of the row being dragged.
     */
    public static class MyDragItem extends DragItem
    {

        public MyDragItem(Context context, int layoutId)
        {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View itemView, View dragView)
        {

            // draw the dragged row into a bitmap shown by the drag view
            Bitmap viewbitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
            // The bitmap matches the row's current size; a row with zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Canvas canvas = new Canvas(viewbitmap);
            itemView.draw(canvas);

            ImageView mItemImage = (ImageView) dragView.findViewById(R.id.backimg);
            mItemImage.setImageBitmap(viewbitmap);
        }
    }
}
