/*
 * Image view drawn by an ImageNode, with two dependency properties: a source bitmap drawable and a
 * tint color. Property callbacks push changes onto the node once the view is rendered, and
 * renderNodeFactory applies the current values when the node is created, so a value set at any
 * time reaches the node. The XML constructor reads the view's styleable attributes and treats each
 * string value that resolves to a binding as a binding, and every other value as a literal.
 */
package inair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.exception.SyntaxResolveException;
import inair.gui.ImageNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

public class UIImageView extends UIView {

    public final static DependencyProperty SourceProperty;
    static {
        // The change callback touches the node only once the view is rendered (_renderState
        // not RENDER_NONE) and the node exists. Values set earlier are applied by renderNodeFactory
        // instead.
        SourceProperty = DependencyProperty
                .registerProperty("source", BitmapDrawable.class,
                        UIImageView.class, new PropertyMetadata(null,
                                new PropertyChangedCallback() {

                                    @Override
                                    public void onPropertyChanged(
                                            DependencyObject sender,
                                            DependencyPropertyChangedEventArgs args) {
                                        UIImageView view = (UIImageView) sender;
                                        if (view._renderState != RENDER_NONE
                                                && view._renderNode != null) {
                                            ImageNode node = (ImageNode) view._renderNode;
                                            if (args.newValue != null) {
                                                // A non-null drawable passes its bitmap; clearing
                                                // the source passes null to the node.
                                                node.setBitmap(((BitmapDrawable)args.newValue).getBitmap());
                                            } else {
                                                node.setBitmap(null);
                                            }

                                        }
                                    }
                                }));
    }

    public BitmapDrawable getSource() {
        return (BitmapDrawable) getValue(SourceProperty);
    }

    public void setSource(BitmapDrawable value) {
        setValue(SourceProperty, value);
    }
    
    /**
     * Defaults to Color.WHITE. Unlike SourceProperty, the owner class passed here is UIView.class.
     */
    public static final DependencyProperty TintColorProperty = DependencyProperty.registerProperty("tintColor", Integer.class, UIView.class,
            new PropertyMetadata(Color.WHITE,
                    new PropertyChangedCallback() {

                        @Override
                        public void onPropertyChanged(
                                DependencyObject sender,
                                DependencyPropertyChangedEventArgs args) {
                            UIImageView view = (UIImageView) sender;
                            if (view._renderState != RENDER_NONE && view._renderNode != null) {
                                // The new value is unboxed directly, so it is taken to be a
                                // non-null Integer.
                                int color = (Integer) args.newValue; 
                                ImageNode node = (ImageNode) view._renderNode;
                                // The packed ARGB int is split into channels; for example,
                                // 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128.
                                node.setColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
                            }
                        }
                    }));
    

    public int getTintColor() {
        return (Integer) getValue(TintColorProperty);
    }

    public void setTintColor(int tintColor) {
        setValue(TintColorProperty, tintColor);
    }
    
        
    
    @Override
    protected Node renderNodeFactory() {
        ImageNode node = new ImageNode();
        int color = getTintColor();
        BitmapDrawable bd = getSource();
        if (bd != null) {
            node.setBitmap(bd.getBitmap());
        }
        node.setColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
        return node;
    }

    /**
     * This constructor reads no attributes, so both properties keep their defaults.
     */
    public UIImageView(Context context) {
        super(context);
    }

    public UIImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.UIImageView);
        if (typedArray != null) {
            final int N = typedArray.getIndexCount();
            // Only the attributes actually present in XML are visited, each once, in the order
            // getIndex returns them.
            for (int i = 0; i < N; ++i) {
                int attr = typedArray.getIndex(i);
                Binding bindObj = null;
                TypedValue value = typedArray.peekValue(attr);
                try {
                    // Only string values are tried as bindings; if the resolver returns null, the
                    // value is treated as a literal below.
                    if (value.type == TypedValue.TYPE_STRING) {
                        bindObj = SyntaxResolver.getInstance()
                                .constructBindingObject(
                                        value.coerceToString().toString());
                    }
                    boolean isBinding = bindObj != null;
                    // attr is an index into the UIImageView styleable, so 0 and 1 are its first
                    // and second entries.
                    switch (attr) {
                        case 0: // source drawable
                            if (isBinding)
                                BindingOperations.setBinding(this,
                                        SourceProperty, bindObj);
                            else
                                this.setValue(SourceProperty,
                                        typedArray.getDrawable(attr));
                            break;
                        case 1: // tint color
                            if (isBinding)
                                BindingOperations.setBinding(this,
                                        TintColorProperty, bindObj);
                            else
                                this.setValue(TintColorProperty,
                                        typedArray.getColor(attr, Color.WHITE));
                            break;
                    }
                } catch (SyntaxResolveException e) {
                    // A string that cannot be resolved skips only this attribute, with a warning;
                    // the loop goes on with the rest.
                    IALog.w(this.getClass().getName(), e.getMessage());
                }
            }
            // Recycled only after every attribute has been read, because the array is unusable
            // afterwards.
            typedArray.recycle();
        }
    }

}
