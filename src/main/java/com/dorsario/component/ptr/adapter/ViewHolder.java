/*
 * Holds a row view and stores itself as the view's tag, so a recycled row can find its holder.
 */
package com.dorsario.component.ptr.adapter;

import android.view.View;

public abstract class ViewHolder<T> {

	protected final View mView;

	public ViewHolder(View view){
		mView = view;
		mView.setTag(this);
	}
	
	protected abstract void bindData(T data);
	
}
