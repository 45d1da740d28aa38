/*
 * Keeps a view's parent, transform, alpha, x/y/z position, width, height and border thickness and
 * color as dependency properties, and mirrors them onto a render node once one exists. Each
 * property's changed callback updates the cached fields and recomputes the frame. It pushes the
 * value to the node only when the render state is past RENDER_NONE, and then raises the matching
 * Event. attachNode runs the lifecycle: _initializeNode builds the node from renderNodeFactory and
 * copies the current property values into it, then attachRenderNode places it under the parent's
 * content node and attaches the border and any children. The XML constructor reads styled
 * attributes and turns string values into bindings when the resolver can parse them.
 */
package inair.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.TypedValue;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.IAElement;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.data.ValidateValueCallback;
import inair.event.Event;
import inair.exception.InAiRException;
import inair.exception.SyntaxResolveException;
import inair.gui.Base2DNode;
import inair.gui.BorderNode;
import inair.gui.Node;
import inair.sdk.R;
import inair.utils.IALog;

public class UIView extends IAElement {
	
	public static final int VIEW = 2309;
	public static final int BINDING = 8989;
	
	// default value of the transform property
	static float[] IDENTITY_MATRIX = new float[16];

	static {
		// Java runs static initializers in textual order, so the matrix is filled before the later
		// static block registers TransformProperty with it as the default value.
		Matrix.setIdentityM(IDENTITY_MATRIX, 0);
	}

	/* ************************************************* */
	/* Debugging flags */
	
	public static final boolean ANDROID_MODE = false;
	public static final boolean DEBUG_NODE = false;
	public static final boolean DEBUG_CONTENT_NODE = false;
	
	/* ************************************************* */
	/* Parent */

	public final Event<UIViewParent> onParentChanged = new Event<UIViewParent>(UIViewParent.class);
	public UIViewParent getParent() {
		return (UIViewParent) getValue(ParentProperty);
	}
	public void setParent(UIViewParent parent) {
		// Goes through the ParentProperty validator and changed callback, which adopt a non-null
		// parent's data context and raise onParentChanged.
		setValue(ParentProperty, parent);
	}

	public static final DependencyProperty ParentProperty;

	/**
	 * The ParentProperty validator delegates to this package-private hook; here every parent, null
	 * included, is accepted.
	 */
	boolean _validateParentProperty(UIViewParent parent) {
		return true;
	}

	// ------------------------

	/* ************************************************* */
	/* Transform matrix */

	public final Event<float[]> onTransformChanged = new Event<float[]>(float[].class);
	public float[] getTransform() {
		return (float[]) getValue(TransformProperty);
	}
	/**
	 * The validator rejects null and any array whose length is not 16, which is a 4x4 matrix;
	 * accepted matrices are forwarded to the render node once it exists.
	 */
	public void setTransform(float[] _matrix) {
		setValue(TransformProperty, _matrix);
	}

	public static final DependencyProperty TransformProperty;

	// ------------------------

	/* ************************************************* */
	/* Alpha */

	public final Event<Float> onAlphaChanged = new Event<Float>(Float.class);
	public float getAlpha() {
		return (Float) getValue(AlphaProperty);
	}
	public void setAlpha(float alpha) {
		// Default is 1; the changed callback forwards the value to the node's setAlpha.
		setValue(AlphaProperty, Float.valueOf(alpha));
	}

	public static final DependencyProperty AlphaProperty;

	// ------------------------

	/* ************************************************* */
	/* Position */

	public final Event<Float> onPositionXChanged = new Event<Float>(Float.class);
	public float getPositionX() {
		return (Float) getValue(PositionXProperty);
	}
	public void setPositionX(float xp) {
		setValue(PositionXProperty, Float.valueOf(xp));
	}

	public static final DependencyProperty PositionXProperty;

	// ----------------------

	public final Event<Float> onPositionYChanged = new Event<Float>(Float.class);
	public float getPositionY() {
		return (Float) getValue(PositionYProperty);
	}
	public void setPositionY(float yp) {
		setValue(PositionYProperty, Float.valueOf(yp));
	}

	public static final DependencyProperty PositionYProperty;

	// ----------------------

	public final Event<Float> onPositionZChanged = new Event<Float>(Float.class);
	public float getPositionZ() {
		return (Float) getValue(PositionZProperty);
	}
	public void setPositionZ(float zp) {
		setValue(PositionZProperty, Float.valueOf(zp));
	}

	public static final DependencyProperty PositionZProperty;

	// ---------------------

	public void setPosition(float xp, float yp, float zp) {
		// Each setValue fires its own callback, so the frame is recomputed and the node
		// repositioned three times, and listeners of the first event still see the old y and z.
		setValue(PositionXProperty, Float.valueOf(xp));
		setValue(PositionYProperty, Float.valueOf(yp));
		setValue(PositionZProperty, Float.valueOf(zp));
	}

	// ---------------------

	/* ************************************************* */
	/* Size */

	// -----------------------------------------

	public final Event<Float> onWidthChanged = new Event<Float>(Float.class);
	public float getWidth() {
		return (Float) getValue(WidthProperty);
	}
	public void setWidth(float width) {
		setValue(WidthProperty, Float.valueOf(width));
	}

	public static final DependencyProperty WidthProperty;
	
	// -----------------------------------------

	public final Event<Float> onHeightChanged = new Event<Float>(Float.class);
	public float getHeight() {
		return (Float) getValue(HeightProperty);
	}
	public void setHeight(float height) {
		setValue(HeightProperty, Float.valueOf(height));
	}

	public static final DependencyProperty HeightProperty;
	
	// -----------------------------------------

	public void setSize(float width, float height) {
		// Both values must pass the strict greater-than-zero validators, and width is applied
		// first, so a Base2DNode briefly receives the new width with the old height.
		setValue(WidthProperty, Float.valueOf(width));
		setValue(HeightProperty, Float.valueOf(height));
	}
	
	// -----------------------------------------
	
	/* ************************************************* */
	/* Border Thickness */
	
	// -----------------------------------------
	
	public final Event<Float> onBorderThicknessChanged = new Event<Float>(Float.class);
	public float getBorderThickness() {
		return (Float) getValue(BorderThicknessProperty);
	}
	public void setBorderThickness(float borderThickness) {
		// Must be zero or more; once the node exists, the first change creates the border node and
		// later changes only reset its four sides.
		setValue(BorderThicknessProperty, Float.valueOf(borderThickness));
	}
	
	public static final DependencyProperty BorderThicknessProperty;
	
	// -----------------------------------------

	/* ************************************************* */
	/* Border Color */
	
	// -----------------------------------------
	
	public final Event<Integer> onBorderColorChanged = new Event<Integer>(Integer.class);
	public int getBorderColor() {
		return (Integer) getValue(BorderColorProperty);
	}
	public void setBorderColor(int borderColor) {
		// A packed ARGB int with default 0, split into components when sent to the border node.
		setValue(BorderColorProperty, Integer.valueOf(borderColor));
	}
	
	public static final DependencyProperty BorderColorProperty;
	
	// -----------------------------------------
	
	/* ************************************************* */
	/* Init & Layout Events */
	
	// -----------------------------------------
	
	// raised by the render node's attached callback
	public final Event<UIView> onAppeared = new Event<UIView>(UIView.class);
	
	// raised once the render node has been initialized
	public final Event<UIView> onInitialized = new Event<UIView>(UIView.class);
	
	//------------------------------------------
	/* mRenderNode Factory */
	protected Node renderNodeFactory() {
		// Subclasses override this to supply another node type, for example a Base2DNode so that
		// width and height reach the node. Returning null makes _initializeNode throw, and
		// attachNode then logs a warning and stops.
		return new Node();
	}

	public final Event<UIView> onAttached = new Event<UIView>(UIView.class);
	
	public final void attachNode() {
		try {
			// Initialization happens only from RENDER_NONE, so repeated calls reuse the existing
			// node.
			_initializeNode();
		} catch (InAiRException e) {
			IALog.w(this.getClass().getName(), e.getMessage());
			return;
		}
		// Attaching is allowed only from INITIALIZED or DETACHED, so an already attached view
		// returns without raising onAttached a second time.
		if ((_renderState != RENDER_INITIALIZED) && (_renderState != RENDER_DETACHED))
			return;
		// If the node could not be attached, the state stays unchanged and no event is raised.
		if (!attachRenderNode())
			return;
		_renderState = RENDER_ATTACHED;
		onAttached.raise(this, this);
	}

	/* Returns true when the render node was attached */
	protected boolean attachRenderNode() {
		// The root node needs no parent and counts as attached.
		if (_renderNode == Node.rootNode())
			return true;
		// The parent must be a UIView; a null parent throws with the debug name in the message.
		UIView parent = (UIView) getParent();
		if (parent == null)
			throw new RuntimeException(String.format(" %s attaches to null parent ", mDebugName));
		// Hangs under the parent's _rootContentNode rather than its _renderNode, which is where a
		// parent hosts its children.
		boolean result = _renderNode.attachTo(parent._rootContentNode);
		// The border, and in groups each child, are attached after this node has been placed under
		// its parent.
		_attachAllChildren();	
		return result;
	}

	/* Empty implementation */
	protected void onFinishInflate() {
	}
	
	public final Event<UIView> onDetached = new Event<UIView>(UIView.class);
	
	public final void detachNode() {
		// Only an attached or drawn view detaches; in any other state this returns quietly.
		if ((_renderState != RENDER_ATTACHED) && (_renderState != RENDER_DRAWN))
			return;
		if (!detachRenderNode())
			return;
		_renderState = RENDER_DETACHED;
		onDetached.raise(this, this);
	}

	/* Returns true when the render node was detached */
	protected boolean detachRenderNode() {
		// The root node always reports success; any other node reports the result of Node.detach.
		return (_renderNode == Node.rootNode()) || _renderNode.detach();
	}

	public static final int NO_ID = -1;
	/**
	 * An int field starts at 0 and is set only when the id attribute is read.
	 */
	int mID;
	
	// -----------------------------------------
	/* Context and Resources */
	// -----------------------------------------
	
	final Context mContext;
	final Resources mResources;
	/**
	 * Built during field initialization; it becomes the node name and appears in the null-parent
	 * exception message.
	 */
	final String mDebugName = getClass().getSimpleName() + " " + Integer.toHexString(hashCode());

	public Resources getResources() {
		return mResources;
	}

	// -----------------------------------------
	/* Utility */
	// -----------------------------------------

	protected void invalidate() {
		// Recomputes the frame and border size from the cached fields without touching the
		// property store.
		_triggerUpdateLayoutProperties();
	}

	public void requestLayout() {
		UIViewParent parent = getParent();
		// Forwards only when the parent has no pending request, so repeated calls do not stack up.
		if (parent != null && !parent.isLayoutRequested()) {
			parent.requestLayout();
		}
	}

	public final UIView findUIViewById(int id) {
		// Negative ids, NO_ID included, return null without searching.
		if (id < 0)
			return null;
		return findViewTraversal(id);
	}
	
	protected UIView findViewTraversal(int id) {
		// A leaf view compares only its own id; groups override this to search their children.
		if (id == mID)
			return this;
		return null;
	}
	
	// -----------------------------------------
	
	public void setBinding(DependencyProperty dp, Binding bindingObject) {
		BindingOperations.setBinding(this, dp, bindingObject);
	}
	
	public UIView(Context context) {
		mContext = context;
		// A null context is allowed here and leaves mResources null.
		mResources = (context != null) ? context.getResources() : null;
	}

	public UIView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public UIView(Context context, AttributeSet attrs, int defStyle) {
		this(context);
		
		// Unlike the one-argument constructor, this dereferences context, so it must be non-null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIView, defStyle, 0);
		
		if (a != null) {
			boolean hasBinding = false;
			int attr = 0;
			// Only the attributes actually present in the XML are visited.
			int N = a.getIndexCount();
	        for (int i = 0; i < N; i++) {
	            attr = a.getIndex(i);
	            Binding bindObj = null;
	            TypedValue value = a.peekValue(attr);
	            try {
	            	// Only string-typed values are offered to the resolver; if it returns null,
	            	// the value is treated as a literal.
	            	if (value.type == TypedValue.TYPE_STRING) {
	            		bindObj = SyntaxResolver.getInstance().constructBindingObject(value.coerceToString().toString());
	            	}
	            	// Reset on every attribute, so a binding never carries over to the next one.
	            	hasBinding = (bindObj != null);
	            	// The cases are styleable indices. At construction the render state is NONE,
	            	// so each setValue only updates the cached fields and frame, and the node
	            	// later picks the values up in _initializeNode.
	            	switch (attr) {
	            	case 2: // width
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, WidthProperty, bindObj);
	            		else setValue(WidthProperty, Float.valueOf(a.getFloat(attr, 0)));
	            		break;
	            	case 3: // height
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, HeightProperty, bindObj);
	            		else setValue(HeightProperty, Float.valueOf(a.getFloat(attr, 0)));
	            		break;
	            	// The fallback of 1 matches the property default.
	            	case 1: // alpha
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, AlphaProperty, bindObj);
	            		else setValue(AlphaProperty, Float.valueOf(a.getFloat(attr, 1)));
	            		break;
	            	case 4: // positionX
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, PositionXProperty, bindObj);
	            		else setValue(PositionXProperty, Float.valueOf(a.getFloat(attr, 0f)));
	            		break;
	            	case 5: // positionY
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, PositionYProperty, bindObj);
	            		else setValue(PositionYProperty, Float.valueOf(a.getFloat(attr, 0f)));
	            		break;
	            	case 6: // positionZ
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, PositionZProperty, bindObj);
	            		else setValue(PositionZProperty, Float.valueOf(a.getFloat(attr, 0f)));
	            		break;
	            	case 7: // borderThickness
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, BorderThicknessProperty, bindObj);
	            		else setValue(BorderThicknessProperty, Float.valueOf(a.getFloat(attr, 0)));
	            		break;
	            	case 8: // borderColor
	            		if (hasBinding)
	            			BindingOperations.setBinding(this, BorderColorProperty, bindObj);
	            		else setValue(BorderColorProperty, Integer.valueOf(a.getColor(attr, 0x0)));
	            		break;
	            	case 0: // id
	            		// Read as a resource reference; a missing one gives NO_ID.
	            		mID = a.getResourceId(attr, NO_ID);
	            		break;
	            	}
	            } catch (SyntaxResolveException e) {
	            	// bindObj should be null here
	            	IALog.w(this.getClass().getName(), e.getMessage());
	            }
	        }
	        // Returns the TypedArray to the system; a must not be used after this.
	        a.recycle();
		}
	}
	
	/* ************************************************* */
	/* Layout */

	private float _x = 0f;
	/**
	 * Cached copies written by the changed callbacks, so the frame and node updates can use all
	 * coordinates without calling getValue.
	 */
	private float _y = 0f;
	private float _z = 0f;

	private float _width = 1f;
	/**
	 * Starts at 1 to match the width and height property defaults.
	 */
	private float _height = 1f;

	/**
	 * Package-private so that UIViewGroup can subscribe to each child's frame changes.
	 */
	final Event<RectF> _onFrameChanged = new Event<RectF>(RectF.class);
	/**
	 * One RectF mutated in place on each update, so a listener that keeps it sees later values.
	 */
	RectF _frame = new RectF();

	/* ************************************************* */
	/* Render state */

	public static final int RENDER_NONE = 0;
	/**
	 * The values are distinct bits, but _renderState holds one of them at a time and is compared
	 * with == and !=.
	 */
	public static final int RENDER_INITIALIZED = 1;
	public static final int RENDER_ATTACHED = 1 << 1;
	public static final int RENDER_DRAWN = 1 << 2;
	public static final int RENDER_DETACHED = 1 << 3;

	int _renderState = RENDER_NONE;

	/* ************************************************* */
	/* Node */

	Node _renderNode = null;
	/**
	 * The node that children attach under; _initializeNode sets it to _renderNode only if it is
	 * still null.
	 */
	Node _rootContentNode = null;
	/**
	 * Created lazily by _initializeBorder and stays null while the thickness is 0 before
	 * initialization.
	 */
	BorderNode _borderNode = null;

	/* ************************************************* */
	/* Parent DC Relationship */
	void _triggerParentDataContextChanged(Object dataContext) {
		// An identity check skips an unchanged context, which also stops the recursive push in
		// groups.
		if (getDataContext() == dataContext)
			return;
		triggerDataContextChanged(dataContext);
	}
	
	/* ************************************************* */
	/* Build */

	static {
		ParentProperty = DependencyProperty.registerProperty("parent", UIViewParent.class, UIView.class,
				new ValidateValueCallback() {
					@Override
					public boolean onValidateValue(DependencyObject sender, Object value) {
						// Delegates to the overridable package-private hook.
						return ((UIView) sender)._validateParentProperty((UIViewParent) value);
					}
				}, new PropertyMetadata(null, new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						// Setting the parent to null keeps the current data context; only a
						// non-null parent's context is adopted.
						if (args.newValue != null) {
							// The parent object must also be an IAElement for this cast to work.
							IAElement p = (IAElement) args.newValue;
							_this._triggerParentDataContextChanged(p.getDataContext());
						}
						// Raised for both setting and clearing the parent.
						_this.onParentChanged.raise(sender, (UIViewParent) args.newValue);
					}
				}));

		// -----------------------------------------

		TransformProperty = DependencyProperty.registerProperty("transform", float[].class, UIView.class,
				new ValidateValueCallback() {
					@Override
					public boolean onValidateValue(DependencyObject sender, Object value) {
						float[] v = (float[])value;
						return ((v != null) && (v.length == 16));
					}
				}, new PropertyMetadata(IDENTITY_MATRIX, new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						// Before the node exists the value is only stored, and _initializeNode
						// copies it later.
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null)) {
							try {
								_this._renderNode.setTransformMatrix((float[]) args.newValue);
							} catch (RemoteException e) {
								// A failed remote call is printed and swallowed, and the event
								// below is still raised.
								e.printStackTrace();
							}
						}
						_this.onTransformChanged.raise(sender, (float[]) args.newValue);
					}
				}));

		// -----------------------------------------

		AlphaProperty = DependencyProperty.registerProperty("alpha", Float.class, UIView.class, new PropertyMetadata(
				Float.valueOf(1), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null)) {
							try {
								_this._renderNode.setAlpha((Float) args.newValue);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						_this.onAlphaChanged.raise(sender, (Float) args.newValue);
					}
				}));

		// -----------------------------------------

		PositionXProperty = DependencyProperty.registerProperty("positionX", Float.class, UIView.class,
				new PropertyMetadata(Float.valueOf(0), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						_this._x = ((Float) args.newValue).floatValue();
						_this._triggerUpdateLayoutProperties();
						// All three cached coordinates are sent together, so the other two axes
						// must already be current.
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null))
							_this._renderNode.setRelativePosition(_this._x, _this._y, _this._z);
						_this.onPositionXChanged.raise(sender, Float.valueOf(_this._x));
					}
				}));

		// -----------------------------------------

		PositionYProperty = DependencyProperty.registerProperty("positionY", Float.class, UIView.class,
				new PropertyMetadata(Float.valueOf(0), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						_this._y = ((Float) args.newValue).floatValue();
						_this._triggerUpdateLayoutProperties();
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null))
							_this._renderNode.setRelativePosition(_this._x, _this._y, _this._z);
						_this.onPositionYChanged.raise(sender, Float.valueOf(_this._y));
					}
				}));
		// -----------------------------------------

		PositionZProperty = DependencyProperty.registerProperty("positionZ", Float.class, UIView.class,
				new PropertyMetadata(Float.valueOf(0), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						_this._z = ((Float) args.newValue).floatValue();
						_this._triggerUpdateLayoutProperties();
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null))
							_this._renderNode.setRelativePosition(_this._x, _this._y, _this._z);
						_this.onPositionZChanged.raise(sender, Float.valueOf(_this._z));
					}
				}));

		// -----------------------------------------

		WidthProperty = DependencyProperty.registerProperty("width", Float.class, UIView.class,
				new ValidateValueCallback() {
					@Override
					public boolean onValidateValue(DependencyObject sender, Object value) {
						// The Float is unboxed into the float hook, which requires a value above
						// zero.
						return ((UIView) sender)._validateWidthProperty((Float) value);
					}
				}, new PropertyMetadata(Float.valueOf(1f), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						_this._width = ((Float) args.newValue).floatValue();
						_this._triggerUpdateLayoutProperties();

						// Only a Base2DNode has a size; a plain node keeps none.
						Base2DNode node = (_this._renderNode instanceof Base2DNode) ? (Base2DNode) _this._renderNode : null;
						// Passes both cached sizes because the node takes width and height
						// together.
						if ((_this._renderState != RENDER_NONE) && (node != null))
							node.setSize(_this._width, _this._height);
						_this.onWidthChanged.raise(sender, Float.valueOf(_this._width));
					}
				}));

		// -----------------------------------------

		HeightProperty = DependencyProperty.registerProperty("height", Float.class, UIView.class,
				new ValidateValueCallback() {
					@Override
					public boolean onValidateValue(DependencyObject sender, Object value) {
						return ((UIView) sender)._validateHeightProperty((Float) value);
					}
				}, new PropertyMetadata(Float.valueOf(1f), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						_this._height = ((Float) args.newValue).floatValue();
						_this._triggerUpdateLayoutProperties();

						Base2DNode node = (_this._renderNode instanceof Base2DNode) ? (Base2DNode) _this._renderNode : null;
						if ((_this._renderState != RENDER_NONE) && (node != null))
							node.setSize(_this._width, _this._height);
						_this.onHeightChanged.raise(sender, Float.valueOf(_this._height));
					}
				}));

		// -----------------------------------------

		BorderThicknessProperty = DependencyProperty.registerProperty("borderThickness", Float.class, UIView.class,
				new ValidateValueCallback() {
					@Override
					public boolean onValidateValue(DependencyObject sender, Object value) {
						// Negative values are rejected and zero is allowed.
						return ((Float) value).floatValue() >= 0;
					}
				}, new PropertyMetadata(Float.valueOf(0), new PropertyChangedCallback() {
					@Override
					public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
						UIView _this = (UIView) sender;
						if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null)) {
							float thick = (Float) args.newValue;
							// The first change after initialization builds the border from the
							// current width, height and color in the property store.
							if (_this._borderNode == null) {
								int color = _this.getBorderColor();
								float w = _this.getWidth();
								float h = _this.getHeight();
								_this._initializeBorder(w, h, thick, color);
							}
							else {
								_this._borderNode.setBorders(thick, thick, thick, thick);
							}
						}
						_this.onBorderThicknessChanged.raise(sender, (Float) args.newValue);
					}
				}));

		// -----------------------------------------
	
		BorderColorProperty = DependencyProperty.registerProperty("borderColor", Integer.class, UIView.class,
			new PropertyMetadata(Integer.valueOf(0x0), new PropertyChangedCallback() {
				@Override
				public void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
					UIView _this = (UIView) sender;
					if ((_this._renderState != RENDER_NONE) && (_this._renderNode != null)) {
						int color = (Integer) args.newValue;
						// Mirrors the thickness callback: the border is created if missing,
						// otherwise only its color changes.
						if (_this._borderNode == null) {
							float thick = _this.getBorderThickness();
							float w = _this.getWidth();
							float h = _this.getHeight();
							_this._initializeBorder(w, h, thick, color);
						}
						else {
							// Splits the ARGB int; for example, 0x80FF0000 gives red 255, green 0,
							// blue 0 and alpha 128.
							_this._borderNode.setColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
						}
					}
					_this.onBorderColorChanged.raise(sender, (Integer) args.newValue);
				}
			}));
		
		// -----------------------------------------
	}

	/* Sub View may override this to check width value valid */
	boolean _validateWidthProperty(float width) {
		// Strictly positive, so a width of 0 is rejected.
		return width > 0f;
	}

	/* Sub View may override this to check height value valid */
	boolean _validateHeightProperty(float height) {
		// Strictly positive, so a height of 0 is rejected.
		return height > 0;
	}

	private void _initializeNode() throws InAiRException {
		// Guards against building a second node for the same view.
		if (_renderState != RENDER_NONE)
			return;

		Node rNode = renderNodeFactory();
		if (rNode == null)
			throw new InAiRException("cannot create render node");
		_renderNode = rNode;

		// A node already assigned here is kept, so children can be hosted somewhere other than the
		// render node.
		if (_rootContentNode == null)
			_rootContentNode = _renderNode;

		// For the root node the method stops here, leaving _renderState at RENDER_NONE.
		if (_renderNode == Node.rootNode())
			return;

		_renderNode.setName(mDebugName);

		// read the current property values
		float w = getWidth();
		float h = getHeight();
		float x = getPositionX();
		float y = getPositionY();
		float z = getPositionZ();
		float a = getAlpha();
		float[] m = getTransform();
		float t = getBorderThickness();
		int c = getBorderColor();
		
		// Runs while the state is still NONE, so the border is built but attached later by
		// _attachAllChildren in attachRenderNode.
		if (t > 0)
			_initializeBorder(w, h, t, c);

		// Only a Base2DNode carries a size.
		if (_renderNode instanceof Base2DNode)
			((Base2DNode) _renderNode).setSize(w, h);
		_renderNode.setRelativePosition(x, y, z);

		try {
			_renderNode.setAlpha(a);
			_renderNode.setTransformMatrix(m);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// onAppeared fires whenever the node invokes its attached callback.
		_renderNode.setAttachedCallback(new Node.AttachedCallback() {
			@Override
			public void call() {
				onAppeared.raise(UIView.this, UIView.this);
			}
		});	
		
		_renderState = RENDER_INITIALIZED;

		// Handlers see RENDER_INITIALIZED, so property changes made from them reach the node.
		onInitialized.raise(this, this);
	}

	/**
	 * Each call replaces _borderNode with a new BorderNode; callers invoke it only while the field
	 * is null.
	 */
	private void _initializeBorder(float w, float h, float t, int c) {
		_borderNode = new BorderNode();
		_borderNode.setSize(w, h);
		_borderNode.setBorders(t, t, t, t);
		_borderNode.setColor(Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c));
		// attach right away only once the render node exists
		if ((_renderState != RENDER_NONE) && (_renderNode != null)) {
			_borderNode.attachTo(_renderNode);
		}
	}

	// recompute the frame, notify listeners and resize the border
	private void _triggerUpdateLayoutProperties() {
		// The frame is left x, top y, right x plus width, bottom y plus height; for example, x 2,
		// y 3, width 4, height 5 gives (2, 3, 6, 8).
		_frame.set(_x, _y, (_x + _width), (_y + _height));
		_onFrameChanged.raise(this, _frame);
		if (_borderNode != null) {
			// The border follows the size but is not moved here.
			_borderNode.setSize(_width, _height);
		}
	}

	/**
	 * Attaches the border under this view's own render node; groups override this to attach their
	 * children first.
	 */
	void _attachAllChildren() { if (_borderNode != null) _borderNode.attachTo(_renderNode); }
}
