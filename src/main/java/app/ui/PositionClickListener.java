package app.ui;

import android.view.View;

/**
 * Click handler bound to one row of a TextBackgroundAdapter.
 */
public class PositionClickListener implements View.OnClickListener {
    public final int position;
    public final TextBackgroundAdapter owner;

    public PositionClickListener(TextBackgroundAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // notifyItemChanged receives the old selection before it is overwritten, then the new one.
        owner.notifyItemChanged(owner.selectedPosition);
        owner.selectedPosition = position;
        owner.notifyItemChanged(owner.selectedPosition);
    }
}
