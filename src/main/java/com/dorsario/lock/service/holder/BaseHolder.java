/*
 * Base RecyclerView holder that creates one LayoutInflater from the item view's context and leaves
 * binding to subclasses through bind with a fragment and typed data.
 */
package com.dorsario.lock.service.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsario.component.base.BaseFragment;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

  private final LayoutInflater mInflater;

  public BaseHolder(View itemView) {
    super(itemView);
    mInflater = LayoutInflater.from(itemView.getContext());
  }

  /**
   * Unchecked cast: a wrong target type fails with ClassCastException where the caller assigns the
   * result.
   */
  protected <V extends View> V findViewById(int viewId) {
    return (V) itemView.findViewById(viewId);
  }

  public Context getContext() {
    return itemView.getContext();
  }

  public LayoutInflater getInflater() {
    return mInflater;
  }

  public abstract void bind(BaseFragment fragment, T data);
}
