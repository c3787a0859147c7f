/*
 * Abstract data-binding base for the container layout; it holds no views or variables of its own
 * and only forwards the binding component, root view and observed-field count to ViewDataBinding.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ContainerBaseBinding extends ViewDataBinding {
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    protected ContainerBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    
}
