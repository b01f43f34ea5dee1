/*
 * Starts the registration server on port 0 so the system picks a free port. It points the app's
 * "babypics.baseUrl" property at that port and builds the splash screen. It polls until a
 * registration arrives, then runs 1.5 s of main-looper time so the splash starts its next
 * activity, and builds the home screen from that intent. `settle` mixes real sleep with looper
 * time. `save` draws the window to a bitmap file.
 */
package com.dalmevia.babypics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalmevia.babypics.Activity.MainActivity;
import com.dalmevia.babypics.Activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import registration.RegistrationServer;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=Launcher (not part of the default test run).
 * Runs the registration stand-in, opens SplashActivity, follows it to the home screen and saves a
 * PNG of each screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        HttpServer server = RegistrationServer.start(0);
        // The port is read back from the server because it was only chosen when the server bound.
        System.setProperty("babypics.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "splash");
        // This waits at most 100 rounds of about 50 ms each, roughly 5 s, and stops as soon as a
        // registration is recorded.
        for (int i = 0; i < 100 && RegistrationServer.registrations.isEmpty(); i++) {
            settle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        save(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "home");
        // The delay of 0 stops the server at once.
        server.stop(0);
    }

    /**
     * The real sleep lets background threads make progress. The looper idle then runs callbacks
     * they posted, plus anything due within the next 50 ms.
     */
    static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void save(Activity activity, String name) throws Exception {
        // Glide loads on its own threads: give the images time to arrive
        for (int i = 0; i < 20; i++) {
            settle();
        }
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view that was never measured has size
        // 0, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
