package inair.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A DependencyObject with a data context that its bindings read from.
 */
public class IAElement extends DependencyObject {
    private Object mDataContext = null;
    final LinkedHashMap<DependencyProperty, Binding> mBindings = new LinkedHashMap<DependencyProperty, Binding>();

    public Object getDataContext() {
        return mDataContext;
    }

    public void setDataContext(Object dataContext) {
        triggerDataContextChanged(dataContext);
    }

    /**
     * Stores the new context and applies every binding of this element again.
     */
    protected void triggerDataContextChanged(Object dataContext) {
        mDataContext = dataContext;
        for (Map.Entry<DependencyProperty, Binding> entry : mBindings.entrySet()) {
            BindingOperations.applyBinding(this, entry.getKey(), entry.getValue());
        }
    }
}
