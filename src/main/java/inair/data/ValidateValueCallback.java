/*
 * Runs before a dependency property is set; returning false leaves the value unchanged.
 */
package inair.data;

public interface ValidateValueCallback {
    boolean onValidateValue(DependencyObject sender, Object value);
}
