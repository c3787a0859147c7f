/*
 * Keeps the items of an Android list and calls notifyDataSetChanged after each change. Pages are
 * appended or replace the data, and items are added, replaced or removed by position or value.
 * mData starts null, or as the list passed in. Methods that add create an ArrayList when needed.
 */
package com.dorsario.component.ptr.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter implements PageAdapter<T> {

    /**
     * A list passed to the constructor is edited in place, so it must be mutable, and the caller
     * sees every change.
     */
    public List<T> mData = null;

    public ListAdapter(){
        this(null);
    }

    public ListAdapter(List<T> data){
        mData = data;
    }

    @Override
    public void addPage(PageResult<T> data) {
        // A null page, or one with a null data list, leaves the data unchanged.
        appendData(data != null ? data.getDataList() : null);
    }

    @Override
    public void setPage(PageResult<T> data) {
        // A null page, or one with a null data list, empties the data.
        replaceData(data != null ? data.getDataList() : null);
    }

    public int getHeaderCount(){
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void removeItems(int[] positions){
        if(mData != null){
            // Removing from the highest index down keeps the lower positions valid. With five
            // items and positions {3, 1}, index 3 goes first, then 1, leaving items 0, 2 and 4.
            // The clone leaves the caller's array unsorted.
            int[] sorted = positions.clone();
            Arrays.sort(sorted);
            for(int i = sorted.length - 1; i >= 0; i--){
                mData.remove(sorted[i]);
            }
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<T> data) {
        if(mData == null){
            mData = new ArrayList<T>();
        }else{
            mData.clear();
        }
        if(data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData(){
        if(mData != null){
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public void replaceItem(int index, T product) {
        if(mData == null){
            mData = new ArrayList<T>();
        }
        // An index at or past the size appends instead. With 3 items, replaceItem(7, x) puts x at
        // index 3.
        if(mData.size() > index) {
            mData.remove(index);
            mData.add(index, product);
        }else{
            mData.add(product);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isDataEmpty(){
        return this.getCount() == 0;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public List<T> getData(){
        return mData;
    }

    @Override
    public T getItem(int position) {
        // When data exists, an out-of-range position throws from the list.
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemPosition(T item){
        // Matches by equals and gives -1 when the item is absent or there is no data.
        return mData == null ? -1 : mData.indexOf(item);
    }

    public void appendData(List<T> addData){
        if(addData == null){
            return;
        }
        if(mData == null){
            mData = new ArrayList<T>();
        }
        mData.addAll(addData);
        notifyDataSetChanged();
    }

    public void removeObject(T object){
        if(mData != null){
            mData.remove(object);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position){
        if(mData != null){
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void prependData(List<T> prependData){
        if(prependData == null){
            return;
        }
        if(mData == null){
            mData = new ArrayList<T>();
        }
        mData.addAll(0, prependData);
        notifyDataSetChanged();
    }

    public void removeAllData(List<T> removedData) {
        if(mData != null){
            // Drops every element equal to any element of removedData.
            mData.removeAll(removedData);
            notifyDataSetChanged();
        }
    }
}
