/*
 * Stores the Application at onCreate so static get() returns its context anywhere; calling get()
 * before that throws NullPointerException.
 */
package app;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {
    private static AppContext instance;

    public static Context get() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
