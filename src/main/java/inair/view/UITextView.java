/*
 * Holds text, colour and size as dependency properties, so setters and bindings both go through
 * setValue and its type check. Each property's change callback copies the new value to the
 * TextNode once that node exists. Values set before then are only stored, and renderNodeFactory
 * copies all three into the node it creates.
 */
package inair.view;

import android.content.Context;
import android.graphics.Color;

import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.gui.Node;
import inair.gui.TextNode;

/**
 * Text drawn by a TextNode. Text, colour (packed ARGB, white by default) and size are dependency
 * properties, pushed to the node once it exists.
 */
public class UITextView extends UIView {

	/**
	 * The type is CharSequence, so setValue accepts a String and drops a value of any other type.
	 */
	public static final DependencyProperty TextProperty = DependencyProperty
			.registerProperty("text", CharSequence.class, UITextView.class,
					new PropertyMetadata("", new PropertyChangedCallback() {
						@Override
						public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
							TextNode node = ((UITextView) sender)._textNode();
							// The callbacks fire only when the value changes by equals, so setting
							// the same text again leaves the node untouched.
							if (node != null)
								node.setText((CharSequence) args.newValue);
						}
					}));

	/**
	 * The type is Integer, and BindingOperations turns a bound Number into an Integer before the
	 * value is stored.
	 */
	public static final DependencyProperty TextColorProperty = DependencyProperty
			.registerProperty("textColor", Integer.class, UITextView.class,
					new PropertyMetadata(Color.WHITE, new PropertyChangedCallback() {
						@Override
						public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
							TextNode node = ((UITextView) sender)._textNode();
							if (node != null)
								_setNodeColor(node, (Integer) args.newValue);
						}
					}));

	public static final DependencyProperty TextSizeProperty = DependencyProperty
			.registerProperty("textSize", Float.class, UITextView.class,
					new PropertyMetadata(Float.valueOf(20f), new PropertyChangedCallback() {
						@Override
						public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
							TextNode node = ((UITextView) sender)._textNode();
							if (node != null)
								node.setTextSize((Float) args.newValue);
						}
					}));

	public void setText(CharSequence text) {
		setValue(TextProperty, text);
	}

	public void setTextColor(int color) {
		setValue(TextColorProperty, color);
	}

	public void setTextSize(float size) {
		setValue(TextSizeProperty, Float.valueOf(size));
	}

	public UITextView(Context context) {
		super(context);
	}

	/* The node, once it exists; before that the values are only stored */
	private TextNode _textNode() {
		return (_renderState == RENDER_NONE) ? null : (TextNode) _renderNode;
	}

	private static void _setNodeColor(TextNode node, int color) {
		// Splits packed ARGB into its channels; Color.WHITE gives red 255, green 255, blue 255 and
		// alpha 255.
		node.setColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
	}

	@Override
	protected Node renderNodeFactory() {
		TextNode node = new TextNode();
		// Reads the stored value or the default, so a view that was never set gets empty text and
		// size 20.
		node.setText((CharSequence) getValue(TextProperty));
		_setNodeColor(node, (Integer) getValue(TextColorProperty));
		node.setTextSize((Float) getValue(TextSizeProperty));
		return node;
	}
}
