/*
 * Runs the SDK's app classes under Robolectric with TestApp as the application. The navigation
 * registers A, B twice, null and C, and the tests drive it with debug-key clicks and dispatched
 * touches. Results are read by splitting the node tree dump and matching it with regexes. Each
 * helper that changes state ends by idling the main looper for a second, so animations finish
 * before anything is read.
 */
package inair.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import inair.gui.Node;
import inair.sdk.R;
import inair.view.UILayeredViewItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppTest {
    /**
     * Static so the layer fragments can append to it; each entry is the title of the layer that
     * got a touch, and the test that reads it clears it first.
     */
    static final ArrayList<String> touches = new ArrayList<String>();

    public static class Layer extends IABaseLayeredItem {
        final String mTitle;

        public Layer(String title) { mTitle = title; }

        @Override
        protected void onInitialize(UILayeredViewItem layer) { layer.setTitle(mTitle); }

        @Override
        public void processTouchEvent(MotionEvent event) { touches.add(mTitle); }
    }

    public static class Navigation extends IALayeredNavigation {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            Layer b = new Layer("B");
            addLayer(new Layer("A"));
            addLayer(b);
            addLayer(b);
            // Later dumps show only three layers, A, B and C, so the repeated b and the null add
            // none.
            addLayer(null);
            addLayer(new Layer("C"));
            super.onCreate(savedInstanceState);
        }
    }

    static Navigation start() {
        Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
        idle();
        return nav;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void press(Navigation nav, int id) {
        nav.findViewById(id).performClick();
        idle();
    }

    static String[] layers() {
        // Splitting at each item's name leaves the text before the first item at index 0, so three
        // layers give four pieces and layer i is piece i + 1.
        return Node.rootNode().dump().split("'UILayeredViewItem ");
    }

    /** Layer i on the stand-in's screen: position, alpha, rectangle alpha, door viewport, title */
    static String layer(int i) {
        // Lazy gaps pick the first rectangle, the first viewport and the first quoted text that
        // follow the item's own position and alpha.
        Matcher m = Pattern.compile("pos=(\\S+) alpha=(\\S+)[\\s\\S]*?UIRectView \\S+ pos=\\S+ alpha=(\\S+)"
                + "[\\s\\S]*?viewport=(\\S+)[\\s\\S]*?text='([^']*)'").matcher(layers()[i + 1]);
        assertTrue(m.find());
        return m.group(1) + " " + m.group(2) + " rect " + m.group(3) + " " + m.group(4) + " " + m.group(5);
    }

    static final String OPEN = "(0,0,600,400)", CLOSED = "(250,0,350,400)";

    @Test
    public void appStartsAndTerminates() {
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();
        assertSame(app, InAiRApplication.getAppContext());
        assertTrue(app.initialized);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof InAiRApplication.UncaughtExceptionHandler);
        app.onTerminate();
        assertTrue(app.destroyed);
    }

    @Test
    public void navigationShowsLayersInOrder() {
        start();
        assertTrue(Node.rootNode().dump().startsWith("Node 'surface 0' pos=(0,0,0) alpha=1\n  Node 'UILayeredNavigationView "));
        assertEquals(4, layers().length);
        assertFirstLayerOpen();
    }

    static void assertFirstLayerOpen() {
        // The open layer sits at z -100 with alpha 1 and its rectangle at alpha 0. The layers one
        // and two steps behind it fade to 0.4 and 0.2, and their doors are closed.
        assertEquals("(0,0,-100) 1 rect 0 " + OPEN + " A", layer(0));
        assertEquals("(0,0,0) 0.4 rect 1 " + CLOSED + " B", layer(1));
        assertEquals("(0,0,100) 0.2 rect 1 " + CLOSED + " C", layer(2));
    }

    @Test
    public void homeAndEndMoveBetweenLayers() {
        Navigation nav = start();
        press(nav, R.id.homeBtn);
        assertEquals(1, nav.mLayeredView.getCurrentIndex());
        // One Home press moves the whole view by -100 in z, and index 14 of the 16 values holds
        // that z translation.
        assertTrue(Node.rootNode().dump().contains("transform=(1,0,0,0,0,1,0,0,0,0,1,0,0,0,-100,1)"));
        assertEquals(-100f, nav.mLayeredView.getTransform()[14], 0.001f);
        assertEquals("(0,0,-100) 0 rect 1 " + CLOSED + " A", layer(0));
        assertEquals("(0,0,0) 1 rect 0 " + OPEN + " B", layer(1));
        assertEquals("(0,0,100) 0.4 rect 1 " + CLOSED + " C", layer(2));
        press(nav, R.id.homeBtn);
        // From index 1, two more Home presses reach 2 and then stay there, since there is no
        // fourth layer; in the same way, three End presses from 2 go to 1, 0 and 0.
        press(nav, R.id.homeBtn);
        assertEquals(2, nav.mLayeredView.getCurrentIndex());
        press(nav, R.id.endBtn);
        press(nav, R.id.endBtn);
        press(nav, R.id.endBtn);
        assertEquals(0, nav.mLayeredView.getCurrentIndex());
        assertEquals(0f, nav.mLayeredView.getTransform()[14], 0.001f);
        assertFirstLayerOpen();
    }

    @Test
    public void touchReachesCurrentLayer() {
        Navigation nav = start();
        touches.clear();
        long now = SystemClock.uptimeMillis();
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        press(nav, R.id.homeBtn);
        // The down event went to A before Home and the up event to B after it, so each touch
        // reaches whichever layer is current when it arrives.
        nav.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 400, 0));
        assertEquals("[A, B]", touches.toString());
    }

    @Test
    public void addLayerAfterStartAddsAnItem() {
        Navigation nav = start();
        nav.addLayer(new Layer("D"));
        idle();
        assertEquals(5, layers().length);
        // The added layer comes last, at z 200, three steps back with alpha 0.1.
        assertEquals("(0,0,200) 0.1 rect 1 " + CLOSED + " D", layer(3));
    }

    /**
     * Extends SecurityException so that checkExit may throw it and it comes out of the exit call
     * into this test.
     */
    static class ExitException extends SecurityException {
        final int status;
        ExitException(int status) { this.status = status; }
    }

    @Test
    @SuppressWarnings("removal")
    public void escEndsTheProcess() {
        Navigation nav = start();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {}

            @Override
            public void checkExit(int status) { throw new ExitException(status); }
        });
        try {
            nav.findViewById(R.id.escBtn).performClick();
            fail("Esc did not exit");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        } finally {
            // Removed in finally, so later tests run without the manager even when an assert
            // fails.
            System.setSecurityManager(null);
        }
    }
}
