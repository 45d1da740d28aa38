package inair.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import inair.api.IAController;
import inair.sdk.R;
import inair.view.UIView;

/**
 * Activity of an InAiR application. It shows the debug keys, whose presses go to the application,
 * and becomes the application's current layout, which gets the debug keys and touches back.
 */
public abstract class IAActivity extends Activity implements IAController {
    boolean mInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_keys);
        final InAiRApplication app = (InAiRApplication) getApplication();
        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app._processDebugKeyPress(v.getId());
            }
        };
        for (int id : new int[] { R.id.escBtn, R.id.homeBtn, R.id.endBtn }) {
            findViewById(id).setOnClickListener(keyListener);
        }
        app._setCurrentLayout(this);
        _onInitialize(savedInstanceState);
        mInitialized = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((InAiRApplication) getApplication())._processTouchEvent(event);
        return true;
    }

    @Override
    protected void onDestroy() {
        _onDestroy();
        super.onDestroy();
    }

    @Override
    public void processDebugKeyPress(int idBtn) {
        _onDebugKeyPress(idBtn);
    }

    @Override
    public void processTouchEvent(MotionEvent event) {
        _onTouchEvent(event);
    }

    /* Hooks of the layouts built on this activity */
    void _onInitialize(Bundle savedInstanceState) {}
    void _onDebugKeyPress(int idBtn) {}
    void _onTouchEvent(MotionEvent event) {}
    void _onDestroy() {}

    /**
     * Puts the view under the application's root view and attaches its node.
     */
    final void _inAirAttachRootView(UIView v) {
        v.setParent(((InAiRApplication) getApplication()).mRootAppView);
        v.attachNode();
    }
}
