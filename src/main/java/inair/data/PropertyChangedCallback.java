/*
 * DependencyObject.setValue calls this when a property's value changes by equals.
 */
package inair.data;

public interface PropertyChangedCallback {
    void onPropertyChanged(DependencyObject sender, DependencyPropertyChangedEventArgs args);
}
