// Stand-in for the Android data-binding runtime (not served by a registry): the component that
// generated bindings receive; this app declares no binding adapters of its own, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
