package inair.data;

/**
 * Identifies a property that a DependencyObject stores: its value type, an optional validation
 * and its metadata (default value and change callback).
 */
public final class DependencyProperty {
    final Class<?> mType;
    final ValidateValueCallback mValidateCallback;
    final PropertyMetadata mMetadata;

    private DependencyProperty(Class<?> type, ValidateValueCallback validateCallback, PropertyMetadata metadata) {
        mType = type;
        mValidateCallback = validateCallback;
        mMetadata = metadata;
    }

    public static DependencyProperty registerProperty(String name, Class<?> type, Class<?> ownerClass, PropertyMetadata metadata) {
        return registerProperty(name, type, ownerClass, null, metadata);
    }

    public static DependencyProperty registerProperty(String name, Class<?> type, Class<?> ownerClass,
            ValidateValueCallback validateCallback, PropertyMetadata metadata) {
        return new DependencyProperty(type, validateCallback, metadata);
    }
}
