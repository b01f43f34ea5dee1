/*
 * Builds a grid from a string-array resource chosen by the first letter of the "stickernm"
 * argument and wraps each name in an EmojiItem for EmojiGridAdapter. On a tap it hands the chosen
 * name back to the hosting Activity as its result and closes it. The items list is kept in a field
 * so the click listener can map the tapped position back to a name.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dalmevia.babypics.R;

import app.ui.EmojiGridAdapter;
import model.EmojiItem;

import java.util.ArrayList;

/**
 * One sticker category of StickerActivity. Its stickers are the string-array "stickers_" + the
 * category's letter; a tap returns the sticker's drawable name as "emojipath" and "colortype"
 * ("white" for a tintable sticker, named "..._white").
 */
public class StickerFragment extends Fragment
{
    public GridView gridView;
    public ArrayList<EmojiItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);

        // "a_Every day" lists its stickers in stickers_a.
        String category = getArguments().getString("stickernm");
        // The array is looked up by name at run time, so a category starting with "b" reads
        // stickers_b. The argument and the array must exist: otherwise getIdentifier gives 0 and
        // getStringArray(0) throws.
        int arrayId = getResources().getIdentifier("stickers_" + category.charAt(0), "array", getActivity().getPackageName());
        items = new ArrayList<>();
        for (String name : getResources().getStringArray(arrayId))
        {
            EmojiItem item = new EmojiItem();
            item.name = name;
            items.add(item);
        }
        gridView.setAdapter(new EmojiGridAdapter(getActivity(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // items is the same list the adapter shows, so the clicked position indexes it
                // directly.
                String name = items.get(position).name;
                Intent intent = new Intent();
                intent.putExtra("emojipath", name);
                // For example, "star_white" gives "white" and any name without that ending gives
                // "colored".
                intent.putExtra("colortype", name.endsWith("_white") ? "white" : "colored");
                getActivity().setResult(Activity.RESULT_OK, intent);
                // finish() closes the host at once, so one tap picks exactly one sticker.
                getActivity().finish();
            }
        });
        return view;
    }
}
