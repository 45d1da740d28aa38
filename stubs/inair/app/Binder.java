/*
 * Stand-in for the glasses' render service: the connection to it. There is no device here, so
 * init only keeps the application's context.
 */
package inair.app;

import android.content.Context;

public final class Binder {
    static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }
}
