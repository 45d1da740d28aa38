/*
 * Carries the new value of a changed dependency property to its change callback.
 */
package inair.data;

public class DependencyPropertyChangedEventArgs {
    public final Object newValue;

    DependencyPropertyChangedEventArgs(Object newValue) {
        this.newValue = newValue;
    }
}
