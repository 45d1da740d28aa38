/*
 * Adds vertical touch scrolling to a surface: a ScrollHelper is built over the root content node
 * when children are attached, and touch events feed it Y positions with wall-clock times.
 */
package inair.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import inair.gui.ScrollHelper;

public class UIScrollView extends UISurfaceView {

	public UIScrollView(Context context){
		this(context, null);
	}
	
	public UIScrollView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public UIScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void processTouchEvent(MotionEvent event){
		// Touches are ignored until _attachAllChildren has created the helper.
		if(_scrollHelper == null)
			return;
		
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_MOVE:
			_scrollHelper.motionMove(event.getY(), System.currentTimeMillis());
			break;
		case MotionEvent.ACTION_DOWN:
			_scrollHelper.motionStart(event.getY(), System.currentTimeMillis());
			break;
		case MotionEvent.ACTION_CANCEL:
		// Cancel ends the gesture the same way as lifting the finger.
		case MotionEvent.ACTION_UP:
			_scrollHelper.motionEnd(event.getY(), System.currentTimeMillis());
			break;
		}
	}
	
	ScrollHelper _scrollHelper = null;
	
	@Override
	void _attachAllChildren(){
		super._attachAllChildren();
		_scrollHelper = new ScrollHelper(_rootContentNode);
		_scrollHelper.setEnabled(true);
		// Bounds are computed once here, from the content frame at attach time.
		_updateScrollBound();
	}
	
	private void _updateScrollBound(){
		float surfaceHeight = this.getHeight();
		// Scroll range runs from surface height minus content height, at most 0, up to 0. Content
		// 1000 in a 400 surface gives -600 to 0; content shorter than the surface gives 0 to 0.
		_scrollHelper.setBounds(Math.min(0.0f, -_contentFrame.height() + surfaceHeight), 0.0f);
	}
}
