/*
 * Adds, removes and clears the child views of a view that holds them.
 */
package inair.view;

public interface UIViewManager {
	void addView(UIView view);
	void removeView(UIView view);
	void removeAllViews();
}
