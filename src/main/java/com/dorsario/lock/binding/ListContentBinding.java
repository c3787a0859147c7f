/*
 * Base holder exposing a layout's list view as a public final field, assigned once by the subclass
 * constructor; no variables are bound.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

public abstract class ListContentBinding extends ViewDataBinding {
    // views
    public final ListView listView;


    protected ListContentBinding(Object databindingComponent, View root, int localFieldCount,
                                 ListView listView
    ) {
        super(databindingComponent, root, localFieldCount);

        this.listView = listView;
    }

}
