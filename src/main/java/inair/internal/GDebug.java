/*
 * Holds compile-time debug switches and a single shared store of integer values keyed by int. All
 * store methods are synchronized on the one instance, so counters can be updated from several
 * threads.
 */
package inair.internal;

import java.util.Hashtable;

public class GDebug {
    public static final boolean DEBUG = false;
    public static final boolean ANDROID_MODE = false;
    /**
     * Always the opposite of ANDROID_MODE.
     */
    public static final boolean ANDROID_LAYOUT = !ANDROID_MODE;
    public static final boolean ANDROID_LIFETIME = false;
    public static final boolean CATCH_ALL_EXCEPTION = false;
    public static final boolean DEBUG_NODE = false;
    public static final boolean DEBUG_CONTENT_NODE = false;
    public static final boolean DEBUG_TIME = false;
    public static final boolean DEBUG_INFLATE = false;
    public static final boolean DEBUG_EVENT = false;
    static final boolean DEBUG_PROPERTY = false;
    public static final boolean DEBUG_GET = false;
    public static final boolean DEBUG_SET = false;
    public static final boolean DEBUG_PROPERTYCHANGED = false;
    public static final boolean DEBUG_BINDING = false;

    public static GDebug getInstance() {
        return ourInstance;
    }

    private static GDebug ourInstance = new GDebug();

    private GDebug() {
    }
    private Hashtable<Integer, Object> values = new Hashtable<Integer, Object>();

    public synchronized void putInt(int key, int value) {
        // Only the first value put for a key is kept; later puts are ignored until reset.
        if (!values.containsKey(key)) {
            values.put(key, value);
        }
    }

    public synchronized int getInt(int key) {
        // An absent key gives null here, and unboxing it throws NullPointerException.
        return (Integer) values.get(key);
    }

    public synchronized void updateAddInt(int key, int plus) {
        // Keys that were never put are left absent; nothing is created here.
        if (values.containsKey(key)) {
            values.put(key, (Integer) values.get(key) + plus);
        }
    }

    public synchronized void updateMinusInt(int key, int sub) {
        if (values.containsKey(key)) {
            values.put(key, (Integer) values.get(key) - sub);
        }
    }

    public synchronized void reset() {
        values.clear();
    }
}
