package inair.event;

/**
 * A handler that an Event can hold, wrapping an AnonymousHandler.
 */
public final class EventHandler<T> {
    final AnonymousHandler<T> mHandler;

    private EventHandler(AnonymousHandler<T> handler) {
        mHandler = handler;
    }

    public static <T> EventHandler<T> createAnonymousHandler(AnonymousHandler<T> handler, Class<T> argsType) {
        return new EventHandler<T>(handler);
    }
}
