/*
 * Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent, which the data-binding
 * compiler writes per app; this app's has no adapters), not served by the registry.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
