/*
 * Drives the home screen. Before permissions are granted, the freestyle button goes through
 * RequestPermissionsActivity, which carries the editor intent as "previous_intent". After
 * permissions are granted, a click on a template cell starts MainCodeActivity with the template
 * type, the index, the cell's window rectangle and the open-animation flag. The My Creations and
 * web buttons start their own screens.
 */
package com.dalmevia.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dalmevia.babypics.Activity.MainActivity;
import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.MyCreationActivity;
import com.dalmevia.babypics.Activity.RequestPermissionsActivity;
import com.dalmevia.babypics.Activity.WebActivity;

import database.DesignDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeOpensEditorAndScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.btn_freestyle).performClick();
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("FREESTYLE", ((Intent) ask.getParcelableExtra("previous_intent")).getStringExtra("temp_type"));

        // From here on the permissions are held, so the freestyle click at the end reads
        // "temp_type" straight from the started intent instead of from a wrapped one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        GridView grid = home.findViewById(R.id.grid_templates);
        // The grid shows exactly the DEFAULT templates stored in the database.
        assertEquals(new DesignDatabase(home).getTemplates("DEFAULT").size(), grid.getAdapter().getCount());
        View cell = grid.getChildAt(1);
        // The cell's position in the window is read before the click so it can be matched against
        // the "left" and "top" extras.
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        grid.performItemClick(cell, 1, 1);
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(MainCodeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("DEFAULT", edit.getStringExtra("temp_type"));
        assertEquals(1, edit.getIntExtra("index", -1));
        assertEquals(at[0], edit.getIntExtra("left", -1));
        assertEquals(at[1], edit.getIntExtra("top", -1));
        assertEquals(cell.getWidth(), edit.getIntExtra("width", -1));
        assertEquals(cell.getHeight(), edit.getIntExtra("height", -1));
        // A zero width would make the rectangle checks pass trivially, so the cell must have been
        // laid out.
        assertTrue(cell.getWidth() > 0 && edit.getBooleanExtra("isAnim_open", false));

        home.findViewById(R.id.btn_freestyle).performClick();
        assertEquals("FREESTYLE", shadow.getNextStartedActivity().getStringExtra("temp_type"));
        home.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_web).performClick();
        assertEquals(WebActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
