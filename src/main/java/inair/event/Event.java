package inair.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls its handlers in the order they were added. A handler may add or remove handlers while the
 * event is raised; the change applies from the next raise.
 */
public class Event<T> {
    private final CopyOnWriteArrayList<EventHandler<T>> mHandlers = new CopyOnWriteArrayList<EventHandler<T>>();

    public Event(Class<T> argsType) {
    }

    public void addHandler(EventHandler<T> handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(EventHandler<T> handler) {
        mHandlers.remove(handler);
    }

    public void raise(Object sender, T args) {
        for (EventHandler<T> handler : mHandlers) {
            handler.mHandler.handler(sender, args);
        }
    }
}
