package com.dorsario.lock.message.cell;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;

/**
 * 此控件和 ViewHolder 一样。
 * 最终返回一个 convertView。
 *
 *      {@link #createView},{@link #bind(Object, int, Transformation)}
 */
public abstract class CellBinder<T> {

    /**
     * 该控件的标记
     */
    public String tag;


    /**
     * 返回创建的 cell view
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);


    /**
     * 绑定数据
     */
    public abstract void bind(T item, int position, Transformation<Bitmap> transformation);

    /**
     * 绑定部分数据
     */
    public void bindPartial(T item, String payload, Transformation<Bitmap> transformation) {

    }

}
