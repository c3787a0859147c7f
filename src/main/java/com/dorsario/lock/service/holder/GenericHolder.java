/*
 * Abstract BaseHolder subtype that adds nothing and only forwards its item view.
 */
package com.dorsario.lock.service.holder;

import android.view.View;

public abstract class GenericHolder<T> extends BaseHolder<T> {

  public GenericHolder(View itemView) {
    super(itemView);
  }
}
