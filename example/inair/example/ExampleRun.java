/*
 * Builds a three-layer navigation (titles Home, Scroll, End) with Robolectric and drives it as a
 * user would: a Home key click, a drag made of three touch events, and an End key click. Every
 * step ends in show, which lets the main looper run for a second before printing the node tree, so
 * each printout shows animations after they finish rather than a frame part way through.
 */
package inair.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import inair.app.IABaseLayeredItem;
import inair.app.IALayeredNavigation;
import inair.app.InAiRApplication;
import inair.gui.Node;
import inair.sdk.R;
import inair.view.UILayeredViewItem;
import inair.view.UIRectView;
import inair.view.UIScrollView;

/**
 * An example app on the SDK, started under Robolectric, which stands in for the Android host. It
 * presses Home, drags the scroll view of the second layer, presses End, and prints the renderer
 * stand-in's screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleRun.ExampleApp.class)
public class ExampleRun {

    public static class ExampleApp extends InAiRApplication {
        @Override
        protected void onInitialize(InAiRApplication initializingApp) {
            System.out.println("Example app initialized");
        }
    }

    public static class TitledLayer extends IABaseLayeredItem {
        private final String mTitle;

        public TitledLayer(String title) {
            mTitle = title;
        }

        @Override
        protected void onInitialize(UILayeredViewItem layer) {
            layer.setTitle(mTitle);
        }
    }

    public static class ScrollLayer extends TitledLayer {
        private UIScrollView mScrollView;

        public ScrollLayer() {
            super("Scroll");
        }

        @Override
        protected void onInitialize(UILayeredViewItem layer) {
            // TitledLayer sets the title before the scroll view is added.
            super.onInitialize(layer);
            mScrollView = new UIScrollView(getActivity());
            mScrollView.setSize(400, 300);
            UIRectView content = new UIRectView(getActivity());
            content.setColor("#FF2060C0");
            // The content is three times the scroll view's height of 300, which leaves room to
            // drag it.
            content.setSize(400, 900);
            mScrollView.addView(content);
            layer.addView(mScrollView);
        }

        @Override
        public void processTouchEvent(MotionEvent event) {
            // Touches that reach this layer are passed on to its scroll view.
            mScrollView.processTouchEvent(event);
        }
    }

    public static class ExampleNavigation extends IALayeredNavigation {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            addLayer(new TitledLayer("Home"));
            addLayer(new ScrollLayer());
            addLayer(new TitledLayer("End"));
            // The layers go in before the base onCreate runs, and the order of the addLayer calls
            // is the order of the layers.
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(ExampleNavigation.class).setup().get();
        show("started");
        // The click reaches the listener that IAActivity sets on the debug keys, and that listener
        // hands the id to the application.
        activity.findViewById(R.id.homeBtn).performClick();
        show("Home pressed");
        // At x 200, y goes 400, then 300, then 250: an upward drag of 100 and then 50, which makes
        // the 150 in the next label.
        touch(activity, MotionEvent.ACTION_DOWN, 400);
        touch(activity, MotionEvent.ACTION_MOVE, 300);
        touch(activity, MotionEvent.ACTION_UP, 250);
        show("dragged up by 150");
        activity.findViewById(R.id.endBtn).performClick();
        show("End pressed");
    }

    private static void touch(Activity activity, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and metaState 0 means no modifier keys.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200, y, 0));
    }

    private static void show(String step) {
        // Robolectric's paused looper runs queued work only when told to, so idling for one second
        // lets posted tasks and animations finish before the dump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + step + "\n" + Node.rootNode().dump());
    }
}
