// Stand-in for androidx.databinding.DataBindingComponent, the interface the data-binding annotation
// processor generates per app (it is in no artifact). The app's layouts use no binding adapters,
// so the interface has no members.
package androidx.databinding;

/**
 * Gives bindings their binding-adapter instances; empty, as no layout here needs one.
 */
public interface DataBindingComponent {
}
