/*
 * Extends UIView into a container that keeps child views in an observable collection, makes itself
 * their parent and pushes its data context down to them. Each child's frame changes feed a handler
 * that grows _contentFrame as the union of non-empty child frames. Attaching the group attaches
 * every child after the group's own node, and a child added while the group is attached is
 * attached at once.
 */
package inair.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import inair.collection.ObservableCollection;
import inair.event.AnonymousHandler;
import inair.event.Event;
import inair.event.EventHandler;

public class UIViewGroup extends UIView implements UIViewParent, UIViewManager {
	
	/**
	 * Insertion order sets both the search order in findViewTraversal and the attach order.
	 */
	protected final ObservableCollection<UIView> mChildren = new ObservableCollection<UIView>();
	
	/* ************************************************* */
	
	public UIViewGroup(Context context) {
		this(context, null);
	}
	
	public UIViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public UIViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* ************************************************* */
	
	@Override
	protected void triggerDataContextChanged(Object dataContext) {
		// The group updates itself first; children whose context already matches stop at the
		// identity check.
		super.triggerDataContextChanged(dataContext);
		for (UIView child : mChildren) {
			child._triggerParentDataContextChanged(dataContext);
		}
	}

	@Override
	protected void invalidate() {}

	@Override
	protected UIView findViewTraversal(int id) {
		if (id == mID)
			return this;
		// A snapshot array is searched depth-first, and the first match in insertion order wins.
		Object[] where = this.mChildren.toArray();
		int len = this.mChildren.size();
		for (int i = 0; i < len; i++) {
			UIView v = (UIView) where[i];
			v = v.findUIViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	@Override
	public void addView(UIView view) {
		// Setting the parent first lets the child adopt the group's data context before it joins
		// the collection.
		view.setParent(this);
		mChildren.add(view);
		view._onFrameChanged.addHandler(contentFrameChangedEventHandler);
		// Feeds the child's current frame at once so that _contentFrame includes it without
		// waiting for a change.
		contentFrameChangedHandler.handler(view, view._frame);
		// A child added to an attached group is attached at once.
		if (_renderState == RENDER_ATTACHED)
			view.attachNode();
	}
	
	@Override
	public void removeView(UIView view) {
		// The data context is not reset, because the parent callback ignores a null parent.
		view._onFrameChanged.removeHandler(contentFrameChangedEventHandler);
		view.setParent(null);
		view.detachNode();
		mChildren.remove(view);
	}
	
	@Override
	public void removeAllViews() {
		// iterate over a snapshot since removeView modifies mChildren
		for (Object view : mChildren.toArray()) {
			removeView((UIView) view);
		}
	}

	@Override
	public void requestLayout() {}
	
	@Override
	public boolean isLayoutRequested() { return false; }

	/* ************************************************* */
	
	final Event<RectF> _onContentFrameChanged = new Event<RectF>(RectF.class);
	RectF _contentFrame = new RectF();
	
	/* ************************************************* */
	
	private final AnonymousHandler<RectF> contentFrameChangedHandler = new AnonymousHandler<RectF>() {
		@Override
		public void handler(Object sender, RectF args) {
			// Empty rectangles, where left is at least right or top is at least bottom, are
			// skipped.
			if (!args.isEmpty()) {
				// The union only grows and is not recomputed on removal; for example, child frames
				// (2,3,6,8) and (5,1,9,4) give (2,1,9,8).
				_contentFrame.union(args);
				// The sender is the anonymous handler, not the group.
				_onContentFrameChanged.raise(this, _contentFrame);
			}
		}
	};	
	
	private final EventHandler<RectF> contentFrameChangedEventHandler = EventHandler.createAnonymousHandler(contentFrameChangedHandler, RectF.class);
	
	/* ************************************************* */
	
	@Override
	void _attachAllChildren() {
		// Children attach before super attaches the border.
		for (UIView child : mChildren) {
			child.attachNode();
		}
		super._attachAllChildren();
	}
}
