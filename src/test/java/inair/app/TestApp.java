package inair.app;

import inair.view.UIView;

/** The application of the tests; attach() puts a view under its root view, as IAActivity does. */
public class TestApp extends InAiRApplication {
    boolean initialized, destroyed;

    @Override
    protected void onInitialize(InAiRApplication app) {
        initialized = getAppContext() != null && mRootAppView != null;
    }

    @Override
    protected void onDestroy(InAiRApplication app) {
        destroyed = true;
    }

    public static void attach(UIView view) {
        view.setParent(((InAiRApplication) getAppContext()).mRootAppView);
        view.attachNode();
    }
}
