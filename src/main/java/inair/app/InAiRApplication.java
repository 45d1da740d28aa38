/*
 * Base application that sets up process-wide state before any subclass code runs. onCreate
 * installs an uncaught-exception handler that prints and exits, stores the application context
 * statically, prepares the native surface and Binder, builds the root view, and only then calls
 * the onInitialize hook. Afterwards it forwards debug keys and touch events to whichever
 * controller was last passed to _setCurrentLayout.
 */
package inair.app;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import inair.api.IAController;
import inair.gui.NativeHelper;
import inair.gui.Node;
import inair.sdk.R;
import inair.view.UIView;
import inair.view.UIViewParent;

public abstract class InAiRApplication extends Application {
    static Context mAppContext;
    
    public static Context getAppContext() { return mAppContext; }
    

    /* Override these methods if you need in your application */
    protected void onInitialize(InAiRApplication initializingApp) {};
    protected void onDestroy(InAiRApplication destroyedApp) {};
    /* End of override methods */
    
    class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Only the thread name and message are printed; the stack trace is dropped before the
            // process ends.
            System.out.println(thread.getName() + " " + ex.getMessage());
            System.exit(0);
        }
        
    }
    
    @Override
    public final void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        
        // The context is stored before onInitialize runs, so getAppContext already works inside
        // subclass hooks.
        mAppContext = this.getApplicationContext();
        // default surface layer
        NativeHelper.initializeSurfaceWithZIndex(0);
        Binder.init(this);  
        mRootAppView = new RootAppView(null);
        // The hook is called last so that a subclass sees the surface, Binder and root view
        // already in place.
        onInitialize(this);        
    }
    
    @Override
    public final void onTerminate() {
        super.onTerminate();
        onDestroy(this);
    }
    
    UIViewParent mRootAppView = null;
    
    class RootAppView extends UIView implements UIViewParent {

        /**
         * Both shorter constructors chain to the three-argument one, which ignores attrs and
         * defStyle and attaches the node at once.
         */
        public RootAppView(Context context) { this(context, null); }
        public RootAppView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
        public RootAppView(Context context, AttributeSet attrs, int defStyle) {
            super(context);
            attachNode();
        }

        @Override
        protected Node renderNodeFactory() {
            return Node.rootNode();
        }

        /**
         * The root never schedules layout, and isLayoutRequested reports false to match.
         */
        @Override
        public void requestLayout() {
            // Let it free
        }

        @Override
        public boolean isLayoutRequested() { return false; }
        
    }
    
    IAController mCurrentLayout = null;
    
    final void _setCurrentLayout(IAController currentLayout) {
        mCurrentLayout = currentLayout;
    }

    final void _processDebugKeyPress(int idBtn) {
        // The escape key ends the process before any controller sees it.
        if (idBtn == R.id.escBtn) {
            System.exit(0);
        }
        // Until a layout is set, debug keys other than escape and all touch events are dropped.
        if (mCurrentLayout != null)
            mCurrentLayout.processDebugKeyPress(idBtn);
    }

    final void _processTouchEvent(MotionEvent event) {
        if (mCurrentLayout != null)
            mCurrentLayout.processTouchEvent(event);
    }
    
    
}
