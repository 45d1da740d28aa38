/*
 * Checks how views take their properties from XML attributes and from bindings to a data context.
 * Bindings, given as '{Binding path}' text or as Binding objects, resolve dotted paths against the
 * Model below by public field or by getter. They follow the context down through groups and layer
 * items. Plain attribute values must land on their properties, and a malformed binding must be
 * logged without stopping the other attributes.
 */
package inair.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import inair.app.SyntaxResolver;
import inair.app.TestApp;
import inair.data.Binding;
import inair.exception.SyntaxResolveException;
import inair.sdk.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BindingTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Data context for the bindings. Size, color, inner and title are read as fields, alpha
     * through getAlpha and open through isOpen.
     */
    public static class Model {
        public double size = 120;
        public long color = 0xFF00FF00L;
        public Model inner;
        public String title = "From model";

        public Model(double size, Model inner) {
            this.size = size;
            this.inner = inner;
        }

        public float getAlpha() { return 0.25f; }

        public boolean isOpen() { return true; }
    }

    static AttributeSetBuilder attrs() {
        return Robolectric.buildAttributeSet();
    }

    @Test
    public void xmlBindingFollowsTheDataContext() {
        AttributeSet set = attrs().addAttribute(R.attr.width, "{Binding size}")
                .addAttribute(R.attr.height, "{Binding inner.size}")
                .addAttribute(R.attr.alpha, "{ Binding alpha }").build();
        UIView v = new UIRectView(ctx, set);
        // Until a data context is set, the bound width keeps the default of 1.
        assertEquals(1f, v.getWidth(), 0f);
        v.setDataContext(new Model(120, new Model(80, null)));
        assertEquals(120f, v.getWidth(), 0f);
        assertEquals(80f, v.getHeight(), 0f);
        assertEquals(0.25f, v.getAlpha(), 0f);
        v.setDataContext(new Model(60, null));
        assertEquals(60f, v.getWidth(), 0f);
        // The new context has no inner model, so the height binding cannot resolve and the earlier
        // 80 stays.
        assertEquals(80f, v.getHeight(), 0f);
    }

    @Test
    public void codeBindingFollowsGroupsAndLayerItems() {
        UIRectView rect = new UIRectView(ctx);
        rect.setBinding(UIRectView.ColorProperty, new Binding("color"));
        UIViewGroup group = new UIViewGroup(ctx);
        group.addView(rect);
        UILayeredViewItem item = new UILayeredViewItem(ctx);
        item.setBinding(UILayeredViewItem.TitleProperty, new Binding("title"));
        item.setBinding(UILayeredViewItem.OpenedProperty, new Binding("open"));
        item.addView(group);
        item.setDataContext(new Model(1, null));
        // The context set on the item reaches the rect two levels down. The long 0xFF00FF00L color
        // comes back as the int 0xFF00FF00.
        assertEquals(0xFF00FF00, rect.getColor());
        assertEquals("From model", item.getTitle());
        assertTrue(item.isOpened());
        rect.setBinding(UIView.WidthProperty, new Binding("missing"));
        rect.setBinding(UIView.HeightProperty, new Binding("inner.size"));
        // An unknown path and a path through a null inner leave width and height at their default
        // of 1.
        assertEquals(1f, rect.getWidth(), 0f);
        assertEquals(1f, rect.getHeight(), 0f);
    }

    @Test
    public void plainAttributesLandOnTheirProperties() {
        UIView v = new UIView(ctx, attrs().addAttribute(android.R.attr.id, "@+id/escBtn")
                .addAttribute(R.attr.alpha, "0.5").addAttribute(R.attr.width, "30")
                .addAttribute(R.attr.height, "40").addAttribute(R.attr.positionX, "1")
                .addAttribute(R.attr.positionY, "2").addAttribute(R.attr.positionZ, "3")
                .addAttribute(R.attr.borderThickness, "4").addAttribute(R.attr.borderColor, "#FF0000").build());
        // The border colour is masked to its low 24 bits, so only the RGB part is compared.
        assertEquals("0.5 30.0 40.0 1.0 2.0 3.0 4.0 ff0000", v.getAlpha() + " " + v.getWidth() + " " + v.getHeight()
                + " " + v.getPositionX() + " " + v.getPositionY() + " " + v.getPositionZ() + " "
                + v.getBorderThickness() + " " + Integer.toHexString(v.getBorderColor() & 0xFFFFFF));
        // The '@+id/escBtn' id attribute makes the view findable under R.id.escBtn.
        assertSame(v, v.findUIViewById(R.id.escBtn));
        UIRectView rect = new UIRectView(ctx, attrs().addAttribute(R.attr.color, "#00FF00").build());
        assertEquals(0xFF00FF00, rect.getColor());
        UIImageView image = new UIImageView(ctx, attrs().addAttribute(R.attr.tintColor, "#123456")
                .addAttribute(R.attr.source, "@android:drawable/star_big_on").build());
        assertEquals(0xFF123456, image.getTintColor());
        assertNotNull(image.getSource().getBitmap());
        // A colour resource given as source leaves the image without a source.
        assertNull(new UIImageView(ctx, attrs().addAttribute(R.attr.source, "@color/white").build()).getSource());
        UILayeredViewItem item = new UILayeredViewItem(ctx, attrs().addAttribute(R.attr.title, "Layer").build());
        assertEquals("Layer", item.getTitle());
    }

    @Test
    public void badBindingIsLoggedAndSkipped() {
        UIView v = new UIView(ctx, attrs().addAttribute(R.attr.width, "{Bind size}")
                .addAttribute(R.attr.height, "7").build());
        // The misspelt binding leaves width at 1. The height after it is still applied, and the
        // bad text shows up in the log.
        assertEquals(1f, v.getWidth(), 0f);
        assertEquals(7f, v.getHeight(), 0f);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("{Bind size}")));
    }

    @Test
    public void syntaxResolverRules() throws SyntaxResolveException {
        SyntaxResolver resolver = SyntaxResolver.getInstance();
        // A binding inside other text gives null rather than an error.
        assertNull(resolver.constructBindingObject("plain {Binding x}"));
        // A dotted path with digits and underscores is accepted.
        assertNotNull(resolver.constructBindingObject("{Binding a.b_2}"));
        // An unclosed brace, another keyword, no path and an empty path segment must each throw,
        // naming the input in the message.
        for (String bad : new String[] { "{Binding x", "{Other x}", "{Binding}", "{Binding a..b}" }) {
            try {
                resolver.constructBindingObject(bad);
                fail(bad);
            } catch (SyntaxResolveException e) {
                assertTrue(e.getMessage().contains(bad));
            }
        }
    }
}
