package inair.api;

import android.view.MotionEvent;

/**
 * The layout that the application forwards debug keys and touches to.
 */
public interface IAController {
    void processDebugKeyPress(int idBtn);
    void processTouchEvent(MotionEvent event);
}
