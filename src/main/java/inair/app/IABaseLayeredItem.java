package inair.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MotionEvent;

import inair.view.UILayeredViewItem;

/**
 * One layer of an IALayeredNavigation. When the activity creates it, it builds its
 * UILayeredViewItem, hands it to onInitialize to be filled, and adds it to the navigation view.
 */
public abstract class IABaseLayeredItem extends Fragment {

    /* Override these methods if you need in your layer */
    protected void onInitialize(UILayeredViewItem layer) {}
    public void processTouchEvent(MotionEvent event) {}
    /* End of override methods */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IALayeredNavigation navigation = (IALayeredNavigation) getActivity();
        UILayeredViewItem layer = new UILayeredViewItem(navigation);
        onInitialize(layer);
        navigation.mLayeredView.addView(layer);
    }
}
