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

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.R;
import com.google.android.material.snackbar.Snackbar;

import database.DesignDatabase;
import model.DesignTemplate;
import app.ui.MediaThumbnailAdapter;
import app.util.PermissionChecker;
import n0.s_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the user's saved designs, templates of type "USER", in a grid. A long press offers open,
 * delete or cancel.
 */
public class MyDesignFragment extends Fragment
{
    public GridView gridView;
    public TextView emptyText;
    public ArrayList<DesignTemplate> designs;
    public MediaThumbnailAdapter designAdapter;

    public DesignDatabase databaseHelper;

    @Override
    public void I()
    {
        F = true;
        // Rebuilds the list and adapter from the database each time this runs.
        loadDesigns();
    }

    @Override
    public void Z(boolean isVisibleToUser)
    {
        super.Z(isVisibleToUser);

        if (s != null)
        {
            n0.a fragmentTransaction = new n0.a(s);

            fragmentTransaction.d(MyDesignFragment.this);

            fragmentTransaction.b(new s_2.a(7, MyDesignFragment.this));

            fragmentTransaction.c();
        }
    }

    public MyDesignFragment()
    {
    }

    /**
     * gridView and emptyText must already be set, so this may run only after E has looked them up.
     */
    public void loadDesigns()
    {
        n0.e_2 acti = g();
        databaseHelper = new DesignDatabase(acti);
        designs = databaseHelper.getTemplates("USER");
        databaseHelper.close();

        // A null or empty result shows emptyText and hides the grid.
        if (designs != null && designs.size() > 0)
        {
            // The hint appears only when there is at least one design and PermissionChecker.check
            // passes.
            if (PermissionChecker.check(k()))
            {
                Snackbar.make(g().findViewById(android.R.id.content), x(R.string.press), Snackbar.LENGTH_LONG).k();
            }

            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            designAdapter = new MediaThumbnailAdapter(g(), designs);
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
                    // A fresh dialog is built per long press. Its handlers hold the index, not the
                    // design, so designs must not change before they run.
                    Dialog dialog = new Dialog(g());
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.options_dialog);

                    TextView open = (TextView) dialog.findViewById(R.id.open);
                    open.setOnClickListener(new OpenDesignListener(MyDesignFragment.this, dialog, position));

                    TextView delete = (TextView) dialog.findViewById(R.id.delete);
                    delete.setOnClickListener(new DeleteDesignClickListener(MyDesignFragment.this, position, dialog));
                    TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new DismissDesignDialogListener(MyDesignFragment.this, dialog));
                    dialog.show();
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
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

    /**
     * Returns false, with no broadcast, when the file is missing. Otherwise it returns
     * File.delete's result. The scan broadcast is sent even if the delete fails.
     */
    public boolean deleteFile(Uri uri)
    {
        File file = new File(uri.getPath());
        if (!file.exists())
        {
            return false;
        }

        boolean delete = file.delete();

        g().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        return delete;
    }

    public void openDesign(View view, int position)
    {
        // Window position and size of the view go into the intent, e.g. a 200x200 cell at (40,
        // 300) sends left 40, top 300, width 200, height 200.
        int[] location = new int[2];
        view.getLocationInWindow(location);

        Intent intent = new Intent(k(), MainCodeActivity.class);
        // Reuses MainCodeActivity if it is already on top instead of stacking another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", view.getWidth())
                .putExtra("height", view.getHeight()).putExtra("loadUserFrame", true).putExtra("index", position)
                .putExtra("isAnim_open", true);
        intent.putExtra("temp_type", "USER");
        intent.putExtra("style", "design");
        startActivity(intent);
    }

    @Override
    public void D(Bundle savedInstanceState)
    {
        super.D(savedInstanceState);

        Y(true);
    }

    @Override
    public View E(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_mydesign, container, false);

        gridView = (GridView) view.findViewById(R.id.gridview);
        emptyText = (TextView) view.findViewById(R.id.txt_no);
        // On restore the grid is not filled here. The loadDesigns call in I() fills it.
        if (savedInstanceState == null)
        {
            loadDesigns();
        }

        return view;

    }

}
