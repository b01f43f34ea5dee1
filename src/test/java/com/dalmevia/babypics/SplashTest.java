/*
 * Checks SplashActivity's first run against a local RegistrationServer. The first launch sends one
 * registration and opens MainActivity only after the splash delay, and a second launch sends
 * nothing. The server address reaches the app through the babypics.baseUrl system property, which
 * is set before any activity is built.
 */
package com.dalmevia.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalmevia.babypics.Activity.MainActivity;
import com.dalmevia.babypics.Activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import registration.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstLaunchRegistersThenOpensHome() throws Exception {
        HttpServer server = RegistrationServer.start(0);
        System.setProperty("babypics.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        RegistrationServer.registrations.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls at most 100 times, 50 ms apart (about five seconds), idling the main looper each
        // round so main-thread callbacks can run while the request is awaited.
        for (int i = 0; i < 100 && RegistrationServer.registrations.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("YOUR_APP_ID", RegistrationServer.registrations.get(0).get("app_id"));
        assertEquals("Baby Pics", RegistrationServer.registrations.get(0).get("device_token"));
        // Nothing may start before the delay; MainActivity follows once 1500 ms of looper time
        // have passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second launch must not create a request, and the 500 ms sleep gives any stray
        // request time to reach the server before the count is checked.
        Thread.sleep(500);
        assertNull(second.request);
        assertEquals(1, RegistrationServer.registrations.size());
        server.stop(0);
    }
}
