/*
 * Handler body that an EventHandler wraps; Event.raise calls it with the sender and the args.
 */
package inair.event;

public interface AnonymousHandler<T> {
    void handler(Object sender, T args);
}
