/*
 * Writes warnings through Android's Log.w with the given tag.
 */
package inair.utils;

import android.util.Log;

public final class IALog {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
