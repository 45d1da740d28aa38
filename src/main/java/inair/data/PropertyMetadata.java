/*
 * Default value and change callback of a dependency property; getValue gives the default until the
 * property is set, and the callback may be null.
 */
package inair.data;

public class PropertyMetadata {
    final Object mDefaultValue;
    final PropertyChangedCallback mChangedCallback;

    public PropertyMetadata(Object defaultValue, PropertyChangedCallback changedCallback) {
        mDefaultValue = defaultValue;
        mChangedCallback = changedCallback;
    }
}
