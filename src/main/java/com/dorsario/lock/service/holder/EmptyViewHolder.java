/*
 * Card holder that shows nothing: bind ignores the fragment and bean and leaves the inflated view
 * as it is.
 */
package com.dorsario.lock.service.holder;

import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;

/**
 * Description: 空 卡片
 */

public class EmptyViewHolder extends ServiceCard {
    public EmptyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(BaseFragment fragment, ServiceBean bean) {

    }
}
