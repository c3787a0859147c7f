/*
 * Service card holder whose bind does nothing, so the card keeps whatever its inflated layout
 * shows.
 */
package com.dorsario.lock.service.holder;

import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;

public class EmptyServiceHolder extends ServiceCard {

  public EmptyServiceHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(BaseFragment fragment, ServiceBean bean) {

  }
}
