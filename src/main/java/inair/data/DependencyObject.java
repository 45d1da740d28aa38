package inair.data;

import java.util.HashMap;
import java.util.Objects;

/**
 * Stores values of dependency properties. A property never set gives its default value.
 */
public class DependencyObject {
    private final HashMap<DependencyProperty, Object> mValues = new HashMap<DependencyProperty, Object>();

    public Object getValue(DependencyProperty dp) {
        return mValues.containsKey(dp) ? mValues.get(dp) : dp.mMetadata.mDefaultValue;
    }

    /**
     * A value not of the property's type, or one the property's validation rejects, changes
     * nothing. The change callback runs only when the new value differs (equals) from the one
     * before.
     */
    public void setValue(DependencyProperty dp, Object value) {
        if (value != null && !dp.mType.isInstance(value))
            return;
        if (dp.mValidateCallback != null && !dp.mValidateCallback.onValidateValue(this, value))
            return;
        Object oldValue = getValue(dp);
        mValues.put(dp, value);
        if (!Objects.equals(oldValue, value) && dp.mMetadata.mChangedCallback != null)
            dp.mMetadata.mChangedCallback.onPropertyChanged(this, new DependencyPropertyChangedEventArgs(value));
    }
}
