/*
 * Runs view animations on attached views and checks the render node during each frame and the
 * view's own values afterwards. Views get a node only once attached, so each test attaches through
 * TestApp first. Time advances by idling the main looper, which also drives the animators. Layer
 * items and the layered navigation view are checked for their open and closed looks and per-layer
 * alphas, and a scroll view for how far a drag can move its content.
 */
package inair.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.Matrix;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import inair.app.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AnimationTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    interface NodeValue {
        float read() throws RemoteException;
    }

    /** Runs the animator; each frame's value must lie between from and to, at the frame's fraction */
    static long[] run(Animator animator, final NodeValue value, final float from, final float to) {
        // times holds the start time, the time of the first update (-1 until one comes) and the
        // number of updates.
        final long[] times = { SystemClock.uptimeMillis(), -1, 0 };
        ((ValueAnimator) animator).addUpdateListener(a -> {
            try {
                // With a linear interpolator the node must track the fraction exactly. For
                // example, alpha going from 0.8 to 0.2 must read 0.5 at fraction 0.5.
                assertEquals(from + (to - from) * a.getAnimatedFraction(), value.read(), 0.001f);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            times[1] = times[1] < 0 ? SystemClock.uptimeMillis() : times[1];
            times[2]++;
        });
        animator.start();
        idle();
        return times;
    }

    static float[] moved(float y) {
        // An identity matrix translated by y, so only index 13 differs from the identity.
        float[] m = UIAnimation.identityMatrix();
        Matrix.translateM(m, 0, 0, y, 0);
        return m;
    }

    UIView attached() {
        UIView v = new UIRectView(ctx);
        TestApp.attach(v);
        return v;
    }

    @Test
    public void alphaAnimationMovesTheNodeThenTheView() {
        final UIView v = attached();
        v.setAlpha(0.8f);
        long[] times = run(UIAnimation.createAlphaAnimation(v, 0.2f, 100, new LinearInterpolator(), 50),
                () -> v._renderNode.getAlpha(), 0.8f, 0.2f);
        // The first update is expected no sooner than 50 ms after start, the last argument passed
        // above.
        assertTrue(times[1] - times[0] >= 50);
        assertTrue(times[2] > 5);
        assertEquals(0.2f, v.getAlpha(), 0f);
    }

    @Test
    public void transformAndCombinedAnimations() {
        final UIView v = attached();
        v.setTransform(moved(40));
        run(UIAnimation.createTransformAnimation(v, moved(100), 100, new LinearInterpolator()),
                () -> v._renderNode.getTransformMatrix()[13], 40, 100);
        assertArrayEquals(moved(100), v.getTransform(), 0f);
        // Moves to y -20 and fades to 0.5 together.
        UIAnimation.createAnimationForView(v, moved(-20), 0.5f, 100).start();
        idle();
        assertArrayEquals(moved(-20), v.getTransform(), 0f);
        assertEquals(0.5f, v.getAlpha(), 0f);
    }

    @Test
    public void badMatrixIsRefused() {
        UIView v = attached();
        // Both a null matrix and one of 15 instead of 16 values must be refused by each factory.
        for (float[] bad : new float[][] { null, new float[15] }) {
            try {
                UIAnimation.createAnimationForView(v, bad, 1f);
                fail();
            } catch (IllegalArgumentException e) {
            }
            try {
                UIAnimation.createTransformAnimation(v, bad);
                fail();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Test
    public void layerChangesMode() throws RemoteException {
        UILayeredNavigationView nav = new UILayeredNavigationView(ctx);
        TestApp.attach(nav);
        UILayeredViewItem item = new UILayeredViewItem(ctx);
        nav.addView(item);
        nav.addView(new UILayeredViewItem(ctx));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the first item added is expected to be open. Asking to open it
        // again returns null instead of an animator.
        assertTrue(item.isOpened());
        assertNull(item.changeMode(true));
        Animator close = item.changeMode(false);
        // The mode flag flips as soon as changeMode returns, before the animator runs.
        assertFalse(item.isOpened());
        close.start();
        idle();
        assertTrue(item._contentView._renderNode.toString().endsWith("borders=(0,0,0,0) viewport=(250,0,350,400)"));
        assertEquals(1f, item._rectView._renderNode.getAlpha(), 0f);
        item.changeMode(true).start();
        idle();
        assertTrue(item._contentView._renderNode.toString().endsWith("borders=(50,0,50,0) viewport=(0,0,600,400)"));
        assertEquals(0f, item._rectView._renderNode.getAlpha(), 0f);
    }

    @Test
    public void layerAlphaForDistance() {
        UILayeredNavigationView nav = new UILayeredNavigationView(ctx);
        // With layer 1 current, layers in front get 0 and the current one 1. Going back they get
        // 0.4, 0.2 and 0.1, then 0 from four layers away.
        nav.mIndex = 1;
        String alphas = "";
        for (int i = 0; i <= 6; i++)
            alphas += nav._alphaForLayerAtIndex(i) + " ";
        assertEquals("0.0 1.0 0.4 0.2 0.1 0.0 0.0 ", alphas);
    }

    static void drag(UIScrollView v, float... ys) {
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        // The first y is DOWN, the last UP and the rest MOVE. With a single y, index 0 plus 1
        // makes it a MOVE.
        for (int i = 0; i < ys.length; i++)
            v.processTouchEvent(MotionEvent.obtain(0, 0, actions[Math.min(i, 1) + (i == ys.length - 1 ? 1 : 0)], 0, ys[i], 0));
    }

    float scrolled(UIScrollView v) throws RemoteException {
        return v._rootContentNode.getTransformMatrix()[13];
    }

    @Test
    public void scrollViewDragsItsContentWithinBounds() throws RemoteException {
        UIScrollView v = new UIScrollView(ctx);
        v.setHeight(400);
        UIRectView content = new UIRectView(ctx);
        content.setSize(100, 1000);
        v.addView(content);
        // A drag before the view is attached does not move the content.
        drag(v, 500, 100);
        TestApp.attach(v);
        assertEquals(0f, scrolled(v), 0f);
        drag(v, 500, 300, 200);
        assertEquals(-300f, scrolled(v), 0f);
        // Moving 500 more would reach -800, but the offset stops at -600, matching 400 of view
        // height minus 1000 of content.
        drag(v, 500, 0, -500);
        assertEquals(-600f, scrolled(v), 0f);
        drag(v, 0, 2000);
        assertEquals(0f, scrolled(v), 0f);
        UIScrollView shortOne = new UIScrollView(ctx);
        shortOne.setHeight(400);
        UIRectView shortContent = new UIRectView(ctx);
        shortContent.setSize(100, 100);
        shortOne.addView(shortContent);
        TestApp.attach(shortOne);
        // Content shorter than the view does not scroll.
        drag(shortOne, 500, 100);
        assertEquals(0f, scrolled(shortOne), 0f);
    }
}
