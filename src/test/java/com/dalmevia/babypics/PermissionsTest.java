/*
 * Tests RequestPermissionsActivity, which wraps the editor intent in "previous_intent". Its
 * permission request is a started activity carrying the platform's permission-name extra. The test
 * answers it with receiveResult and a results array, where 0 is granted and -1 is denied, as in
 * PackageManager. A denial the system may ask about again triggers a new request for all
 * permissions. Full approval starts the wrapped intent and finishes the activity. A denial for
 * good finishes it without starting anything.
 */
package com.dalmevia.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalmevia.babypics.Activity.MainCodeActivity;
import com.dalmevia.babypics.Activity.RequestPermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    static RequestPermissionsActivity start() {
        Intent editor = new Intent(RuntimeEnvironment.getApplication(), MainCodeActivity.class).putExtra("temp_type", "FREESTYLE");
        return Robolectric.buildActivity(RequestPermissionsActivity.class, new Intent().putExtra("previous_intent", editor)).setup().get();
    }

    @Test
    public void asksUntilAllGrantedThenStartsPreviousIntent() {
        RequestPermissionsActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        Intent ask = shadow.getNextStartedActivity();
        assertArrayEquals(RequestPermissionsActivity.PERMISSIONS, ask.getStringArrayExtra(NAMES));

        // the system answers through the activity result of its request: one denial it may ask again about, then all granted
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RequestPermissionsActivity.PERMISSIONS[2], true);
        shadow.receiveResult(ask, Activity.RESULT_OK, answer(0, 0, -1, 0, 0));
        assertArrayEquals(RequestPermissionsActivity.PERMISSIONS, shadow.getNextStartedActivity().getStringArrayExtra(NAMES));
        // While it asks again, the activity stays open.
        assertFalse(activity.isFinishing());

        shadow.receiveResult(ask, Activity.RESULT_OK, answer(0, 0, 0, 0, 0));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(MainCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FREESTYLE", started.getStringExtra("temp_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodClosesWithoutAskingAgain() {
        RequestPermissionsActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // No rationale is set for entry 0, so its -1 counts as denied for good.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, answer(-1, 0, 0, 0, 0));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * The names and results form parallel arrays: results[i] answers PERMISSIONS[i].
     */
    static Intent answer(int... results) {
        return new Intent().putExtra(NAMES, RequestPermissionsActivity.PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
    }
}
