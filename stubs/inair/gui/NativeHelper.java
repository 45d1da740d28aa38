/*
 * Stand-in for the glasses' render service: its surface and its frame clock. The frames come from
 * a Handler on the main looper, every 16 ms, from the first listener on.
 */
package inair.gui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeHelper {

    public interface OnFrameListener {
        void onFrame();
    }

    private static final long FRAME_MS = 16;
    private static final CopyOnWriteArrayList<OnFrameListener> sListeners = new CopyOnWriteArrayList<OnFrameListener>();
    private static Handler sHandler = null;
    private static final Runnable sFrame = new Runnable() {
        @Override
        public void run() {
            for (OnFrameListener listener : sListeners)
                listener.onFrame();
            sHandler.postDelayed(this, FRAME_MS);
        }
    };

    /* A new surface at this z index, holding a new, empty scene */
    public static void initializeSurfaceWithZIndex(int zIndex) {
        Node.sRoot = new Node();
        Node.sRoot.setName("surface " + zIndex);
    }

    public static void addOnFrameListener(OnFrameListener listener) {
        sListeners.add(listener);
        if (sHandler == null)
            sHandler = new Handler(Looper.getMainLooper());
        if (!sHandler.hasCallbacks(sFrame))
            sHandler.postDelayed(sFrame, FRAME_MS);
    }
}
