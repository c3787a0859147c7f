/*
 * Fills list rows from a layout that subclasses name, and binds each item through a ViewHolder. A
 * new row gets a holder, whose constructor stores it as the view's tag. A recycled row gets that
 * holder back from the tag before bindData is called.
 */
package com.dorsario.component.ptr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class HolderListAdapter<T, H extends ViewHolder<T>>  extends ListAdapter<T> {


    protected abstract int getLayoutId();

//    使用泛型来实现
    protected abstract H createHolder(View view);

    public HolderListAdapter(){
        super();
    }

//    新建的视图创建持有者，复用的视图从tag中取回持有者
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder = null;

        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = createHolder(convertView);
        }else {
            // This cast holds only when every recycled row was inflated here, since only those
            // rows carry a holder of type H.
            holder = (H)convertView.getTag();
        }

        holder.bindData(getItem(position));
        return convertView;
    }

}
