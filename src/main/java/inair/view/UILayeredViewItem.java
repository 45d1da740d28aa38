/*
 * Builds a layer item that stacks a content surface, a title text view and a translucent bordered
 * rectangle, and switches it between opened and closed states. Views added to it, lookups by id
 * and the data context all go to the content surface. Its own size is fixed by integer resources,
 * and the width and height setters are refused. The title and opened flags are dependency
 * properties whose callbacks raise the matching events. changeMode pairs a viewport-clipping door
 * animator on the content with an alpha animator on the rectangle; both animators are made in
 * renderNodeFactory and get their targets in _attachAllChildren, so attaching needs
 * renderNodeFactory to have run first.
 */
package inair.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;

import inair.app.SyntaxResolver;
import inair.data.Binding;
import inair.data.BindingOperations;
import inair.data.DependencyObject;
import inair.data.DependencyProperty;
import inair.data.DependencyPropertyChangedEventArgs;
import inair.data.PropertyChangedCallback;
import inair.data.PropertyMetadata;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;
import inair.exception.SyntaxResolveException;
import inair.gui.AbstractNodeAnimator;
import inair.gui.Node;
import inair.gui.NodeAlphaAnimator;
import inair.gui.OpenDoorAnimator;
import inair.sdk.R;
import inair.utils.IALog;

public class UILayeredViewItem extends UIView implements UIViewParent, UIViewManager {

	public UILayeredViewItem(Context context) {
		this(context, null);
	}

	public UILayeredViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UILayeredViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Each style attribute given as a string is first tried as binding syntax; a non-null
		// Binding is attached to the property, otherwise the plain value is stored.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UILayeredViewItem);
		if (a != null) {
			final int attrCount = a.getIndexCount();
			for (int i = 0; i < attrCount; ++i) {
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
					// Index 0 of the UILayeredViewItem styleable is the title; other indices fall
					// through and are ignored.
					switch (attr) {
					case 0: // title
						if (isBinding)
							BindingOperations
									.setBinding(this, TitleProperty, bindObj);
						else
							setValue(TitleProperty, a.getString(attr));
						break;
					}

				} catch (SyntaxResolveException e) {
					// A string that fails to resolve as binding syntax is logged and only that
					// attribute is skipped, so the remaining attributes are still read.
					IALog.w(this.getClass().getSimpleName(), e.getMessage());
				}
			}

			a.recycle();
		}

		// Child views are built after the attributes are read, so a title set from XML lives only
		// in the property until _updateTitleView copies it at render time.
		_initializeLayeredComponents();
	}

	public final Event<CharSequence> onTitleChanged = new Event<CharSequence>(
			CharSequence.class);
	public static final DependencyProperty TitleProperty = DependencyProperty
			.registerProperty("title", CharSequence.class,
					UILayeredViewItem.class, new PropertyMetadata("TITLE",
							new PropertyChangedCallback() {

								@Override
								public void onPropertyChanged(
										DependencyObject sender,
										DependencyPropertyChangedEventArgs args) {
									UILayeredViewItem view = (UILayeredViewItem) sender;
									// The title view is touched only once a render node exists;
									// before that the value stays in the property. The event is
									// raised in both cases.
									if (view._renderState != RENDER_NONE
											&& view._renderNode != null) {
										view._titleView
												.setText((CharSequence) args.newValue);
									}
									view.onTitleChanged.raise(sender,
											(CharSequence) args.newValue);
								}

							}));

	public CharSequence getTitle() {
		return (CharSequence) getValue(TitleProperty);
	}

	public void setTitle(CharSequence title) {
		setValue(TitleProperty, title);
	}

	public final Event<Boolean> onOpenedChanged = new Event<Boolean>(
			Boolean.class);
	public static final DependencyProperty OpenedProperty = DependencyProperty
			.registerProperty("opened", Boolean.class,
					UILayeredViewItem.class, new PropertyMetadata(false,
							new PropertyChangedCallback() {

								@Override
								public void onPropertyChanged(
										DependencyObject sender,
										DependencyPropertyChangedEventArgs args) {
									UILayeredViewItem view = (UILayeredViewItem) sender;
									view.onOpenedChanged.raise(sender,
											(Boolean) args.newValue);
								}

							}));

	public boolean isOpened() {
		return (Boolean) getValue(OpenedProperty);
	}

	/* package */void setOpened(boolean opened) {
		setValue(OpenedProperty, opened);
	}

	UITextView _titleView = null;
	UIRectView _rectView = null;
	UISurfaceView _contentView = null;
	/**
	 * Animation last returned by changeMode, kept so a later call can cancel it; cleared when it
	 * ends.
	 */
	Animator _currentAnim = null;

	OpenDoorAnimator _doorAnimator = null;
	NodeAlphaAnimator _rectAnimator = null;
	long _animDuration = 0;
	/**
	 * Sizes read from integer resources at construction; getWidth and getHeight report them and
	 * the door viewports are computed from them.
	 */
	int _defaultCloseDoorHeight = 0;
	int _defaultWidth = 0;
	int _defaultHeight = 0;

	@Override
	void _attachAllChildren() {
		// Rectangle and content surface attach before the base class children, the title view
		// last; the animators then target the content and rectangle render nodes, which exist only
		// after attaching.
		_rectView.attachNode();
		_contentView.attachNode();
		super._attachAllChildren();
		// Attach title view
		_titleView.attachNode();

		_doorAnimator.setTargetNode(_contentView._renderNode);
		_rectAnimator.setTargetNode(_rectView._renderNode);
	}

	/**
	 * Reads timing and size resources and builds the three child views at fixed positions; the
	 * rectangle is half-transparent white with a more opaque white border.
	 */
	private void _initializeLayeredComponents() {
		_animDuration = mResources
				.getInteger(R.integer.layer_moving_duration);

		_defaultCloseDoorHeight = mResources
				.getInteger(R.integer.default_door_close_height);

		_defaultHeight = mResources.getInteger(R.integer.height_layer);
		_defaultWidth = mResources.getInteger(R.integer.width_layer);

		// Content view init
		_contentView = new UISurfaceView(mContext);
		_contentView.setParent(this);
		_contentView.setSize(_defaultWidth, _defaultHeight);

		// Title view init
		_titleView = new UITextView(mContext);
		_titleView.setParent(this);
		_titleView.setWidth(300.0f);
		_titleView.setPositionX(-180.0f);
		_titleView.setPositionY(250.0f);

		// Rect view init
		_rectView = new UIRectView(mContext);
		_rectView.setParent(this);
		_rectView.setPositionY(150.0f);
		_rectView.setColor(Color.argb(128, 0xFF, 0xFF, 0xFF));
		_rectView.setWidth(300.0f);
		_rectView.setHeight(450.0f);
		_rectView.setBorderColor(Color.argb(192, 0xFF, 0xFF, 0xFF));
		_rectView.setBorderThickness(3.0f);

		// Event handler for view appeared
		onAppeared.addHandler(viewAppearedEventHandler);
	}

	/**
	 * Called from renderNodeFactory to apply text styling and copy the current title, covering any
	 * title set before the node existed.
	 */
	private void _updateTitleView() {
		// Edit title view property
		float[] rollMatrix = UIAnimation.identityMatrix();
		// Rotates the title -90 degrees about the Z axis so the text runs vertically.
		Matrix.rotateM(rollMatrix, 0, -90, 0f, 0f, 1f);
		_titleView.setTransform(rollMatrix);
		_titleView.setTextColor(mResources.getColor(R.color.white));
		_titleView.setTextSize(40);
		_titleView.setText(getTitle());
	}

	private void _updateDoorAndAnimation() {
		// Closed viewport is a band centred on the layer. For example, height 600 and close height
		// 100 give a centre of 300 and half-height 50, so the band spans 250 to 350.
		final float doorCenterY = _defaultHeight * 0.5f;
		final float halfClosedDoorHeight = _defaultCloseDoorHeight * 0.5f;

		// Open door animator
		_doorAnimator = new OpenDoorAnimator();
		// Open and closed states differ in the first and third borders (50 versus 0) and in the
		// viewport height; the viewport arguments put the vertical bounds first and third.
		_doorAnimator.setOpenBorders(50.0f, 0.0f, 50.0f, 0.0f);
		_doorAnimator.setClosedBorders(0.0f, 0.0f, 0.0f, 0.0f);
		_doorAnimator.setOpenViewport(0, 0, _defaultHeight, _defaultWidth);
		_doorAnimator.setClosedViewport(doorCenterY
				- halfClosedDoorHeight, 0, doorCenterY + halfClosedDoorHeight,
				_defaultWidth);

		// Rect animator for alpha
		_rectAnimator = new NodeAlphaAnimator();
	}

	@Override
	protected UIView findViewTraversal(int id) {
		// Matches this view's own id, then searches only the content surface; the title and
		// rectangle views are never searched.
		if (id == this.mID)
			return this;

		return _contentView.findUIViewById(id);
	}

	/**
	 * Returns null when the view is already in the requested state. Otherwise cancels any running
	 * transition and returns a new, unstarted AnimatorSet for the caller to start. The opened flag
	 * changes at once, before the animation plays, so isOpened already reports the target state.
	 */
	public final Animator changeMode(boolean open) {
		Animator retAnim = null;

		if (open != isOpened()) {

			if (_currentAnim != null)
				_currentAnim.cancel();

			// Opening runs the door animator backward and closing runs it forward.
			_doorAnimator
					.setDirection(open ? AbstractNodeAnimator.Direction.Backward
							: AbstractNodeAnimator.Direction.Forward);

			// Rectangle fades out fully when opening and back to opaque when closing.
			_rectAnimator
					.setEndAlpha(open ? 0.0f : 1.0f);

			AnimatorSet set = new AnimatorSet();
			set.setDuration(_animDuration);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.playTogether(_doorAnimator, _rectAnimator);

			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					_currentAnim = null;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

			_currentAnim = retAnim = set;
			setOpened(open);
		}
		return retAnim;
	}

	@Override
	protected Node renderNodeFactory() {
		// Rebuilds the title styling and the animators before the base class creates the node.
		_updateTitleView();
		_updateDoorAndAnimation();
		return super.renderNodeFactory();
	}

	private AnonymousHandler<UIView> viewAppearedHandler = new AnonymousHandler<UIView>() {

		@Override
		public void handler(Object sender, UIView args) {
			// On appearing, the view snaps to its current state without animation: the door is set
			// open or closed directly and the rectangle alpha is applied with zero duration.
			if (isOpened()) {
				_doorAnimator.open();
				_rectAnimator.setDuration(0);
				_rectAnimator.setEndAlpha(0.0f);
				_rectAnimator.start();
			} else {
				_doorAnimator.close();
				_rectAnimator.setDuration(0);
				_rectAnimator.setEndAlpha(1.0f);
				_rectAnimator.start();
			}
		}
	};
	
	/**
	 * Declared after viewAppearedHandler so that field is already assigned when this initializer
	 * runs; _initializeLayeredComponents registers it on onAppeared.
	 */
	private EventHandler<UIView> viewAppearedEventHandler = 
			EventHandler.createAnonymousHandler(viewAppearedHandler,
					UIView.class);
	
	@Override
	public void addView(UIView view) {
		// Children go into the content surface, not into this view.
		_contentView.addView(view);
	}

	@Override
	public void removeView(UIView view) {
		_contentView.removeView(view);
	}

	@Override
	public void removeAllViews() {
		_contentView.removeAllViews();
	}

	@Override
	public void requestLayout() {
	}

	@Override
	public boolean isLayoutRequested() {
		return false;
	}
	
	@Override
	boolean _validateParentProperty(UIViewParent parent) {
		// Only a UILayeredNavigationView, or no parent, is accepted.
		return parent == null || (parent instanceof UILayeredNavigationView);
	}

	/**
	 * Returning false refuses every width or height change, keeping the resource sizes that
	 * getWidth and getHeight report.
	 */
	@Override
	boolean _validateWidthProperty(float width) { return false;}
	
	@Override
	boolean _validateHeightProperty(float height) { return false;}
	
	@Override
	public float getWidth(){
		return _defaultWidth;
	}
	
	@Override
	public float getHeight(){
		return _defaultHeight;
	}
	
	@Override
	protected void triggerDataContextChanged(Object dataContext) {
		// The content surface gets the same data context so its children can bind to it.
		super.triggerDataContextChanged(dataContext);
		_contentView.setDataContext(dataContext);
	}
}
