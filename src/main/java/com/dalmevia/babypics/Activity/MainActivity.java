/*
 * Builds the home screen: it loads the DEFAULT templates once, shows them in a grid, and opens the
 * editor for a tapped template or for freestyle, passing the choice as Intent extras. Both editor
 * routes go through openEditor, which sends the user to the permission screen instead when
 * PermissionChecker fails. My Creations opens directly. Rate, more apps and web have their own
 * listeners, so onClick only ever sees the freestyle and My Creations buttons.
 */
package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.DeveloperLinkListener;
import app.handlers.OpenWebListener;
import app.handlers.RateAppListener;
import app.ui.RawThumbnailAdapter;
import app.util.PermissionChecker;

import com.dalmevia.babypics.R;

import database.DesignDatabase;
import model.DesignTemplate;

import java.util.ArrayList;

/**
 * Home screen: the DEFAULT templates in a grid, freestyle, My Creations, rate, more apps and the web page.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public GridView gridView;
    public ArrayList<DesignTemplate> templates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The list is read once here. A grid position is also the template's index in this list,
        // and that index is sent to the editor as "index".
        templates = new DesignDatabase(this).getTemplates("DEFAULT");
        gridView = (GridView) findViewById(R.id.grid_templates);
        gridView.setAdapter(new RawThumbnailAdapter(this, templates));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cell's window bounds let the editor zoom in from it, as MyDesignFragment.openDesign does.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                Intent intent = new Intent(MainActivity.this, MainCodeActivity.class);
                // The cell's left, top, width and height travel with the grid position and
                // isAnim_open true; for example, the third cell sends index 2.
                intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", v.getWidth())
                        .putExtra("height", v.getHeight()).putExtra("index", position).putExtra("isAnim_open", true);
                intent.putExtra("temp_type", "DEFAULT");
                openEditor(intent);
            }
        });
        findViewById(R.id.btn_freestyle).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(new RateAppListener(this));
        findViewById(R.id.btn_moreapps).setOnClickListener(new DeveloperLinkListener(this));
        findViewById(R.id.btn_web).setOnClickListener(new OpenWebListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_freestyle:
                // Freestyle sends only temp_type, with no cell bounds and no index.
                openEditor(new Intent(this, MainCodeActivity.class).putExtra("temp_type", "FREESTYLE"));
                break;
            case R.id.btn_mycreation:
                // This does not go through openEditor, so no permission check is made on this
                // route.
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Without the permissions the editor is reached through RequestPermissionsActivity.
     */
    public void openEditor(Intent intent) {
        if (!PermissionChecker.check(this)) {
            // The original intent rides along as the Parcelable previous_intent extra, so the
            // permission screen receives the whole editor request with all its extras.
            intent = new Intent(this, RequestPermissionsActivity.class).putExtra("previous_intent", intent);
        }
        startActivity(intent);
    }
}
