/*
 * Checks how view properties, events, children and data contexts reach the render nodes. A view
 * keeps its values in its frame until TestApp.attach gives it a node, and from then on each change
 * is written to that node. The scene is read back through Node.dump, one node per line with
 * children indented. Event handlers record into log, so the order of initialized, attached,
 * appeared and detached can be compared as text.
 */
package inair.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import inair.app.TestApp;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;
import inair.gui.Node;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ViewTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final ArrayList<String> log = new ArrayList<String>();

    <T> void record(Event<T> event, Class<T> type, final String name) {
        event.addHandler(EventHandler.createAnonymousHandler(new AnonymousHandler<T>() {
            @Override
            public void handler(Object sender, T args) {
                // A UIView argument is left out, giving 'width 100.0' but just 'attached'.
                log.add(args instanceof UIView ? name : name + " " + args);
            }
        }, type));
    }

    static String screen() {
        // The whole scene as text, from the root node down.
        return Node.rootNode().dump();
    }

    @Test
    public void propertiesReachTheNodeOnceAttached() {
        UIRectView v = new UIRectView(ctx);
        record(v.onWidthChanged, Float.class, "width");
        record(v.onInitialized, UIView.class, "initialized");
        record(v.onAttached, UIView.class, "attached");
        record(v.onAppeared, UIView.class, "appeared");
        record(v.onDetached, UIView.class, "detached");
        v.setPosition(10, 20, 5);
        v.setSize(100, 50);
        v.setWidth(100);
        v.setAlpha(0.5f);
        // Zero or negative sizes, a negative thickness, a 3-value matrix and null are all expected
        // to be ignored, leaving the frame from the calls above.
        v.setWidth(0);
        v.setHeight(-1);
        v.setBorderThickness(-1);
        v.setTransform(new float[3]);
        v.setTransform(null);
        assertEquals(new RectF(10, 20, 110, 70), v._frame);
        // No render node exists before attaching.
        assertNull(v._renderNode);
        TestApp.attach(v);
        // On attach the node takes position, alpha, size and colour. No transform appears, since
        // it is still the identity.
        assertEquals("ColorNode '" + v.mDebugName + "' pos=(10,20,5) alpha=0.5 size=(100,50) color=#FFFFFFFF",
                v._renderNode.toString());
        assertTrue(v.mDebugName.matches("UIRectView [0-9a-f]+"));
        // Two spaces of indent mean the node sits directly under the scene's root node.
        assertTrue(screen().contains("\n  " + v._renderNode + "\n"));
        v.setPositionY(30);
        v.setBorderThickness(2);
        v.setBorderColor(0x80FF0000);
        // A positive thickness adds a BorderNode child of the same size, with the border colour on
        // all four sides.
        assertTrue(v._renderNode.dump().endsWith("pos=(10,30,5) alpha=0.5 size=(100,50) color=#FFFFFFFF\n"
                + "  BorderNode '' pos=(0,0,0) alpha=1 size=(100,50) color=#80FF0000 borders=(2,2,2,2)\n"));
        // Setting the same width twice fires only once. Appeared is still missing, because the
        // attached callback is posted to the main looper.
        assertEquals("[width 100.0, initialized, attached]", log.toString());
        shadowOf(Looper.getMainLooper()).idle();
        v.detachNode();
        // A second detach changes nothing, so detached is logged once.
        v.detachNode();
        assertEquals("[width 100.0, initialized, attached, appeared, detached]", log.toString());
        assertFalse(screen().contains("UIRectView"));
        v.attachNode();
        assertTrue(screen().contains("UIRectView"));
        UIView plain = new UIView(ctx);
        // A handler on onInitialized runs during attach and can change properties before the node
        // shows them.
        plain.onInitialized.addHandler(EventHandler.createAnonymousHandler(new AnonymousHandler<UIView>() {
            @Override
            public void handler(Object sender, UIView args) {
                args.setAlpha(0.3f);
            }
        }, UIView.class));
        TestApp.attach(plain);
        plain.setWidth(5);
        // A plain UIView gets a bare Node, which shows no size even after setWidth.
        assertEquals("Node '" + plain.mDebugName + "' pos=(0,0,0) alpha=0.3", plain._renderNode.toString());
    }

    @Test
    public void borderNodeComesWithPositiveThickness() {
        UIView v = new UIRectView(ctx);
        v.setBorderColor(Color.RED);
        TestApp.attach(v);
        // A border colour alone adds no BorderNode.
        assertFalse(v._renderNode.dump().contains("BorderNode"));
        UIView w = new UIRectView(ctx);
        w.setBorderThickness(4);
        TestApp.attach(w);
        // Thickness without a size or colour gives a 1x1 transparent border.
        assertTrue(w._renderNode.dump().contains("BorderNode '' pos=(0,0,0) alpha=1 size=(1,1) color=#00000000 borders=(4,4,4,4)"));
    }

    @Test
    public void groupHoldsAttachesAndRemovesChildren() {
        UIViewGroup group = new UIViewGroup(ctx);
        UIRectView a = new UIRectView(ctx), b = new UIRectView(ctx), c = new UIRectView(ctx);
        a.setPosition(10, 20, 0);
        a.setSize(100, 50);
        b.setSize(50, 50);
        b.mID = 7;
        Object context = new Object();
        group.setDataContext(context);
        group.addView(a);
        group.addView(b);
        assertSame(group, a.getParent());
        assertSame(context, b.getDataContext());
        // The content frame is the union of the child frames: a at (10,20), sized 100x50, reaches
        // (110,70).
        assertEquals(new RectF(0, 0, 110, 70), group._contentFrame);
        assertSame(b, group.findUIViewById(7));
        assertNull(group.findUIViewById(UIView.NO_ID));
        TestApp.attach(group);
        // A child added after attach gets its node at once, after those of earlier children.
        group.addView(c);
        String g = group._renderNode.dump();
        assertTrue(g.contains("\n  ColorNode '" + a.mDebugName + "' pos=(10,20,0) alpha=1 size=(100,50) color=#FFFFFFFF\n"));
        assertTrue(g.indexOf(a.mDebugName) < g.indexOf(b.mDebugName) && g.indexOf(b.mDebugName) < g.indexOf(c.mDebugName));
        Object other = new Object();
        group.setDataContext(other);
        assertSame(other, c.getDataContext());
        group.removeView(a);
        a.setPositionX(500);
        // A removed child no longer feeds the content frame, so moving it to x 500 leaves the
        // union unchanged.
        assertEquals(new RectF(0, 0, 110, 70), group._contentFrame);
        assertNull(a.getParent());
        assertFalse(screen().contains(a.mDebugName));
        group.removeAllViews();
        // The dump ends in a newline, so two lines remain: the root and the group.
        assertEquals(1, screen().split("\n").length - 1);
        assertNull(group.findUIViewById(7));
    }

    @Test
    public void layerItemKeepsItsContentAndParent() {
        UILayeredViewItem item = new UILayeredViewItem(ctx);
        UIRectView child = new UIRectView(ctx);
        child.mID = 3;
        item._titleView.mID = 4;
        item._rectView.mID = 5;
        item.addView(child);
        Object context = new Object();
        item.setDataContext(context);
        assertSame(context, child.getDataContext());
        assertSame(child, item.findUIViewById(3));
        // The item's own title and rect views are not found by id, only added content.
        assertNull(item.findUIViewById(4));
        assertNull(item.findUIViewById(5));
        item.setParent(new UIViewGroup(ctx));
        // The item refuses a UIViewGroup as parent.
        assertNull(item.getParent());
        item.setWidth(10);
        // The item's width stays at 400 whatever is set.
        assertEquals(400f, item.getWidth(), 0f);
        item.removeAllViews();
        assertNull(child.getParent());
    }

    @Test
    public void rectColorReachesItsNode() {
        UIRectView v = new UIRectView(ctx);
        v.setColor(0xFF112233);
        TestApp.attach(v);
        assertTrue(v._renderNode.toString().endsWith("color=#FF112233"));
        v.setColor(255, 0, 0, 128);
        // Components are given as red, green, blue, alpha, and the node writes alpha first.
        assertTrue(v._renderNode.toString().endsWith("color=#80FF0000"));
        v.setColor("#0000FF");
        assertTrue(v._renderNode.toString().endsWith("color=#FF0000FF"));
        assertEquals(Color.BLUE, v.getColor());
    }

    @Test
    public void imageSourceAndTintReachTheirNode() {
        UIImageView v = new UIImageView(ctx);
        v.setSource(new BitmapDrawable(ctx.getResources(), Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        TestApp.attach(v);
        assertTrue(v._renderNode.toString().endsWith("color=#FFFFFFFF bitmap=4x3"));
        v.setTintColor(0x80102030);
        v.setSource(null);
        // The tint becomes the node colour, and a null source clears the bitmap.
        assertTrue(v._renderNode.toString().endsWith("color=#80102030 bitmap=none"));
    }

    @Test
    public void textReachesItsNode() {
        UITextView v = new UITextView(ctx);
        v.setText("Hello");
        v.setTextSize(12);
        TestApp.attach(v);
        assertTrue(v._renderNode.toString().endsWith("color=#FFFFFFFF text='Hello' textSize=12"));
        v.setText("Bye");
        v.setTextColor(Color.RED);
        v.setTextSize(30);
        assertTrue(v._renderNode.toString().endsWith("color=#FFFF0000 text='Bye' textSize=30"));
    }
}
