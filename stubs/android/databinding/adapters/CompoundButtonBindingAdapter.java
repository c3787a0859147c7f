// Stand-in for the data-binding adapters library (not served by a registry): the checked-state
// setter that generated bindings call.
package android.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    /** Sets the state only when it changes, so a two-way binding doesn't loop. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
