package com.dorsario.lock.service.holder;

import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;

public class EmptyCardHolder extends ServiceCard {
    public EmptyCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseFragment fragment, ServiceBean data) {

    }
}
