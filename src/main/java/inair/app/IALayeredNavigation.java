/*
 * Keeps an ordered, duplicate-free list of layer fragments and shows them inside a
 * UILayeredNavigationView that becomes the activity's root. Layers added before initialization
 * wait in mLayers and are all committed in one transaction by _onInitialize; layers added
 * afterwards get their own transaction straight away. Debug keys move the view out or in, and each
 * touch event goes to the layer at the view's current index.
 */
package inair.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;

import inair.collection.ObservableCollection;
import inair.sdk.R;
import inair.view.UILayeredNavigationView;

public abstract class IALayeredNavigation extends IAActivity {
    public final void addLayer(IABaseLayeredItem view) {
        // Null and already-present layers are ignored, so adding the same layer twice does
        // nothing.
        if (view != null && !mLayers.contains(view)) {
            mLayers.add(view);
            if (mInitialized)
                getFragmentManager().beginTransaction().add(view, null).commit();
        }
    }
    
    final ObservableCollection<IABaseLayeredItem> mLayers = new ObservableCollection<IABaseLayeredItem>();
    UILayeredNavigationView mLayeredView = null;

    @Override
    void _onInitialize(Bundle savedInstanceState) {
        mLayeredView = new UILayeredNavigationView(this);
        _inAirAttachRootView(mLayeredView);
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        for (IABaseLayeredItem fragment : mLayers) {
            ft.add(fragment, null);
        }
        ft.commit();
    }

    @Override
    void _onDebugKeyPress(int idBtn) {
        if (idBtn == R.id.homeBtn) {
            mLayeredView.moveOut();
        } else if (idBtn == R.id.endBtn) {
            mLayeredView.moveIn();
        }
    }

    @Override
    void _onDestroy() {
        mLayers.clear();
    }

    @Override
    void _onTouchEvent(MotionEvent event) {
        // This only works while the positions in mLayers match the view's current index.
        mLayers.get(mLayeredView.getCurrentIndex()).processTouchEvent(event);
    }
}
