/*
 * Grid of the user's saved designs, read from DesignDatabase as USER templates, with an
 * empty-state text when there are none. loadDesigns rebuilds the list and adapter. It sends taps
 * to openDesign and long presses to an options dialog whose open, delete and cancel listeners get
 * this fragment and the grid position. DeleteDesignListener calls deleteFile and edits designs and
 * designAdapter directly. loadDesigns runs from onCreateView on a fresh start and again on every
 * onResume.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.R;
import com.google.android.material.snackbar.Snackbar;

import database.DesignDatabase;
import model.DesignTemplate;
import app.ui.MediaThumbnailAdapter;
import app.util.PermissionChecker;

import java.io.File;
import java.util.ArrayList;

public class MyDesignFragment extends Fragment
{
    public GridView gridView;
    public TextView emptyText;
    /**
     * Shared with DeleteDesignListener, which removes entries from it; replaced by a new list on
     * every loadDesigns.
     */
    public ArrayList<DesignTemplate> designs;
    public MediaThumbnailAdapter designAdapter;

    public DesignDatabase databaseHelper;

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on each resume so the grid reflects the database; on a fresh start this follows
        // the load already done in onCreateView.
        loadDesigns();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (getFragmentManager() != null)
        {
            // Detaching and then reattaching in one transaction destroys and recreates the view,
            // so onCreateView runs again. This happens on every hint change, whether the fragment
            // is becoming visible or hidden.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.detach(MyDesignFragment.this);

            fragmentTransaction.attach(MyDesignFragment.this);

            fragmentTransaction.commit();
        }
    }

    public MyDesignFragment()
    {
    }

    /**
     * gridView and emptyText must already be set, so this may run only after onCreateView has looked
     * them up.
     */
    public void loadDesigns()
    {
        databaseHelper = new DesignDatabase(getActivity());
        // The helper is closed straight after the read; only the returned list is kept.
        designs = databaseHelper.getTemplates("USER");
        databaseHelper.close();

        if (designs != null && designs.size() > 0)
        {
            // The hint snackbar appears only when there is at least one design and
            // PermissionChecker.check returns true.
            if (PermissionChecker.check(getContext()))
            {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.press), Snackbar.LENGTH_LONG).show();
            }

            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // Built anew on every non-empty load, so designAdapter is the adapter currently on the
            // grid.
            designAdapter = new MediaThumbnailAdapter(getActivity(), designs);
            gridView.setAdapter(designAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    openDesign(v, position);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id)
                {
                    // Each of the three dialog actions receives the position captured at this long
                    // press.
                    Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.options_dialog);

                    TextView open = (TextView) dialog.findViewById(R.id.open);
                    open.setOnClickListener(new OpenDesignListener(MyDesignFragment.this, dialog, position));

                    TextView delete = (TextView) dialog.findViewById(R.id.delete);
                    delete.setOnClickListener(new DeleteDesignClickListener(MyDesignFragment.this, position, dialog));
                    TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new DismissDesignDialogListener(MyDesignFragment.this, dialog));
                    dialog.show();
                    // Returning true consumes the long press, so the item click does not also open
                    // the design.
                    return true;
                }
            });
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

        }
    }

    public boolean deleteFile(Uri uri)
    {
        // Only the path part of the uri is used, so the uri must name a local file.
        File file = new File(uri.getPath());
        if (!file.exists())
        {
            return false;
        }

        boolean delete = file.delete();

        // The media scanner is asked to rescan the path even when delete returned false.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        return delete;
    }

    public void openDesign(View view, int position)
    {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        Intent intent = new Intent(getContext(), MainCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passes the view's window position and size plus the grid index; for example, a 200x200
        // view at (40, 300) gives left 40, top 300, width 200 and height 200.
        intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", view.getWidth())
                .putExtra("height", view.getHeight()).putExtra("loadUserFrame", true).putExtra("index", position)
                .putExtra("isAnim_open", true);
        intent.putExtra("temp_type", "USER");
        intent.putExtra("style", "design");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_mydesign, container, false);

        gridView = (GridView) view.findViewById(R.id.gridview);
        emptyText = (TextView) view.findViewById(R.id.txt_no);
        // On restore the grid is not filled here. The loadDesigns call in onResume fills it.
        if (savedInstanceState == null)
        {
            loadDesigns();
        }

        return view;

    }

}
