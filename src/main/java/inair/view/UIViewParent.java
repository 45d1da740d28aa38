package inair.view;

/**
 * A view that holds other views and takes their layout requests.
 */
public interface UIViewParent {
	void requestLayout();
	boolean isLayoutRequested();
}
