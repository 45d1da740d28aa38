/*
 * Draws a solid-colored rectangle whose color is a packed ARGB integer stored in a dependency
 * property, defaulting to white. renderNodeFactory makes a ColorNode from the current color, and
 * the property callback pushes later changes into that node, splitting the integer into red,
 * green, blue and alpha components.
 */
package inair.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import inair.gui.ColorNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

public class UIRectView extends UIView {
	
	public static final DependencyProperty ColorProperty = DependencyProperty
			.registerProperty("color", Integer.class, UIRectView.class,
					new PropertyMetadata(Color.WHITE,
							new PropertyChangedCallback() {

								@Override
								public void onPropertyChanged(
										DependencyObject sender,
										DependencyPropertyChangedEventArgs args) {
									UIRectView rectView = (UIRectView) sender;
									// Changes made before the node is rendered are only stored;
									// renderNodeFactory reads them when it builds the node.
									if (rectView._renderState == RENDER_NONE
											|| rectView._renderNode == null)
										return;

									Integer color = (Integer) args.newValue;
									((ColorNode) rectView._renderNode).setColor(
											Color.red(color),
											Color.green(color),
											Color.blue(color),
											Color.alpha(color));
								}

							}));

	public int getColor() {
		return (Integer) getValue(ColorProperty);
	}
	
	public void setColor(int color) {
		setValue(ColorProperty, color);
	}

	/**
	 * Components are packed with alpha first, so setColor(255, 0, 0, 128) stores half-transparent
	 * red.
	 */
	public void setColor(int red, int green, int blue, int alpha){
		setColor(Color.argb(alpha, red, green, blue));
	}
	
	/**
	 * Uses Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setColor(String colorString){
		setColor(Color.parseColor(colorString));
	}
	
	@Override
	protected Node renderNodeFactory(){
		int color = getColor();
		ColorNode node = new ColorNode();
		node.setColor(Color.red(color), Color.green(color),
				Color.blue(color), Color.alpha(color));
		return node;
	}
	
	// Constructor --------------------------
	public UIRectView(Context context) {
		// This form reads no XML attributes, so the color stays at the white default.
		super(context);
		initializeRectView();
	}

	public UIRectView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public UIRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeRectView();
		
		// String attributes are first tried as binding syntax; index 0 of the styleable is the
		// color, bound when a Binding results, otherwise read as a color with white as fallback.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIRectView);
	    if(a != null){
		    final int attrCount = a.getIndexCount();
		    for(int i=0; i < attrCount; ++i){
		    	final int attr = a.getIndex(i);
		    	Binding bindObj = null;
		    	TypedValue tv = a.peekValue(attr);
		    	
		    	try {
		    		
					if (tv.type == TypedValue.TYPE_STRING) {
						bindObj = SyntaxResolver.getInstance()
								.constructBindingObject(
										tv.coerceToString().toString());
					}
			    	
			    	boolean isBinding = (bindObj != null);
			    	switch(attr){
					case 0: // color
						if(isBinding)
							BindingOperations.setBinding(this,
									UIRectView.ColorProperty, bindObj);
						else
							setValue(UIRectView.ColorProperty, a.getColor(attr, Color.WHITE));
						break;
			    	}
			    	
				} catch (SyntaxResolveException e) {
					// A resolve failure is logged and only that attribute is skipped.
					IALog.w(this.getClass().getName(), e.getMessage());
				}
		    }
		    
		    a.recycle();
	    }
	}
	
	private void initializeRectView(){

	}
}
