/*
 * Grid of saved PNG pictures, newest first, built in onCreateView from the app's save directory,
 * with an empty-state text when none are found. imagePaths holds absolute paths in grid order and
 * is shared with DeleteImageListener, which removes entries by index. Taps open SaveImageActivity
 * with the path; long presses open an options dialog whose listeners get the path and position.
 * The list is rebuilt only when the view is recreated, and setUserVisibleHint forces that on every
 * hint change.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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

import com.dalmevia.babypics.Activity.SaveImageActivity;
import com.dalmevia.babypics.R;
import com.google.android.material.snackbar.Snackbar;

import app.ui.StringThumbnailAdapter;
import utils.ImageUtils;
import app.util.PermissionChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyPictureFragment extends Fragment
{
    public GridView gridView;
    public TextView emptyText;
    /**
     * Files from the last scan, sorted newest first; imagePaths mirrors them as absolute paths.
     */
    public File[] imageFiles;
    public ArrayList<String> imagePaths;
    public StringThumbnailAdapter imageAdapter;


    public MyPictureFragment()
    {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (getFragmentManager() != null)
        {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            // Detach and then attach recreates the view, which reruns onCreateView and so rescans
            // the directory.
            fragmentTransaction.detach(MyPictureFragment.this);

            fragmentTransaction.attach(MyPictureFragment.this);

            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        final View view =
                inflater.inflate(R.layout.frag_mypicture, container, false);

        gridView = (GridView) view.findViewById(R.id.gridview);
        emptyText = (TextView) view.findViewById(R.id.txt_no);

        imagePaths = new ArrayList<>();
        FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                // Matches any name containing .png anywhere, so both shot.png and shot.png.tmp
                // pass.
                return name.contains(".png");
            }
        };

        // listFiles returns null when the directory is missing or cannot be read, and that falls
        // into the empty-state branch below.
        imageFiles = ImageUtils.getSaveDirectory(getContext()).listFiles(filter);

        if (imageFiles != null && imageFiles.length > 0)
        {
            if (PermissionChecker.check(getContext()))
            {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.press2), Snackbar.LENGTH_LONG).show();
            }

            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // newest files first
            Arrays.sort(imageFiles, new Comparator<File>()
            {
                @Override
                public int compare(File o1, File o2)
                {

                    // Compares o2 to o1 for descending order: files modified at 200 and 100 end up
                    // in the order 200, 100.
                    return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                }
            });

            imagePaths.clear();
            for (int i = 0; i < imageFiles.length; i++)
            {

                imagePaths.add(imageFiles[i].getAbsolutePath());
            }
            // imagePaths is filled before the adapter is built, and DeleteImageListener later
            // edits this same list.
            imageAdapter = new StringThumbnailAdapter(getActivity(), imagePaths);
            gridView.setAdapter(imageAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    Intent it = new Intent(getContext(), SaveImageActivity.class);
                    it.putExtra("path", imagePaths.get(position));
                    startActivity(it);
                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id)
                {
                    // Path and position are fixed at long-press time and passed to each dialog
                    // action.
                    final String path = imagePaths.get(position);

                    Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.options_dialog);

                    TextView open = (TextView) dialog.findViewById(R.id.open);
                    open.setOnClickListener(new OpenImageListener(MyPictureFragment.this, dialog, path));

                    TextView delete = (TextView) dialog.findViewById(R.id.delete);
                    delete.setOnClickListener(new DeleteImageClickListener(MyPictureFragment.this, path, position, dialog));
                    TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new DismissImageDialogListener(MyPictureFragment.this, dialog));
                    dialog.show();
                    // Consumes the long press so the item click does not also open the picture.
                    return true;
                }
            });
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

        }

        return view;

    }

   
}
