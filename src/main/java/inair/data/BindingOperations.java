package inair.data;

public final class BindingOperations {

    /**
     * Keeps the binding on the target, so it follows a new data context, and applies it now.
     */
    public static void setBinding(IAElement target, DependencyProperty dp, Binding binding) {
        target.mBindings.put(dp, binding);
        applyBinding(target, dp, binding);
    }

    /**
     * Without a data context, or with a path that can't be read, the property stays as it is. A
     * number is turned into the property's Float or Integer.
     */
    static void applyBinding(IAElement target, DependencyProperty dp, Binding binding) {
        Object source = target.getDataContext();
        if (source == null)
            return;
        Object value;
        try {
            value = binding.getValue(source);
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (value instanceof Number) {
            if (dp.mType == Float.class)
                value = Float.valueOf(((Number) value).floatValue());
            else if (dp.mType == Integer.class)
                value = Integer.valueOf(((Number) value).intValue());
        }
        target.setValue(dp, value);
    }
}
