/*
 * Drives a NodeScrollHelper with synthetic touch gestures and reads the y translation of the node
 * it moves. After each gesture the main looper is idled, so any frame callbacks posted there get
 * to run.
 */
package inair.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NodeScrollHelperTest {
    final Node node = new Node();
    final NodeScrollHelper helper = new NodeScrollHelper(RuntimeEnvironment.getApplication(), node);

    /** A finger down at the first y, moving through the others 10 ms apart, the last event being lastAction */
    void gesture(int lastAction, float... ys) {
        // Actions go DOWN for the first y, lastAction for the final one and MOVE in between. With
        // ys 100, 100, 40 that is DOWN, MOVE, MOVE at 0, 10 and 20 ms.
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? lastAction : MotionEvent.ACTION_MOVE;
            helper.update(MotionEvent.obtain(0, i * 10, action, 0, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    float moved() throws RemoteException {
        // Index 13 of the column-major 4x4 matrix is the y translation.
        return node.getTransformMatrix()[13];
    }

    @Test
    public void scrollMovesTheNodeWhileEnabled() throws RemoteException {
        gesture(MotionEvent.ACTION_MOVE, 100, 100, 40);
        // The helper starts disabled, so this gesture is expected to leave the node at 0.
        assertEquals(0f, moved(), 0f);
        helper.setEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(120f, moved(), 0f);
        gesture(MotionEvent.ACTION_MOVE, 40, 40, 60);
        assertEquals(80f, moved(), 0f);
    }

    @Test
    public void flingStaysWithinBounds() throws RemoteException {
        helper.setEnabled(true);
        gesture(MotionEvent.ACTION_UP, 20, 60, 100, 100);
        assertEquals(0f, moved(), 0f);
        helper.setBounds(0, 0, 0, 30);
        gesture(MotionEvent.ACTION_UP, 20, 60, 100, 100);
        assertEquals(60f, moved(), 0f);
    }
}
