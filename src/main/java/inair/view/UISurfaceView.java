package inair.view;

import android.content.Context;
import android.util.AttributeSet;

import inair.gui.Node;
import inair.gui.SurfaceNode;

/**
 * Group drawn on its own surface. Children attach under an inner content node, so the content
 * can move (scroll) while the surface clips it.
 */
public class UISurfaceView extends UIViewGroup {

	public UISurfaceView(Context context) {
		this(context, null, 0);
	}

	public UISurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected Node renderNodeFactory() {
		SurfaceNode surface = new SurfaceNode();
		_rootContentNode = new Node();
		_rootContentNode.attachTo(surface);
		return surface;
	}
}
