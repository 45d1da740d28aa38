/*
 * Stand-in for the glasses' render service: the connection to it. There is no device here, so
 * there is nothing to connect to.
 */
package inair.app;

import android.content.Context;

public final class Binder {
    public static void init(Context context) {
    }
}
