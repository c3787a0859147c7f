/*
 * Backs a swipeable list in which each row passes through swipeManager. The manager tracks which
 * positions are open and sets a recycled row's SwipeLayout to match. getView creates a row only
 * when none is recycled. It binds the swipe state before the item. The open and close methods all
 * act through the same manager.
 */
package com.dorsario.component.ptr.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsario.component.R;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles data the same way as ListAdapter and adds swipe state held in swipeManager, which is
 * bound to this adapter. Rows come from createView and bindView rather than from holders.
 */
public abstract class SwipeListAdapter<T> extends BaseAdapter implements PageAdapter<T>, com.daimajia.swipe.interfaces.SwipeAdapterInterface,
        com.daimajia.swipe.interfaces.SwipeItemMangerInterface {

    /**
     * Built with this adapter during field initialisation, before the constructor body runs. The
     * manager finds each row's SwipeLayout by the id that getSwipeLayoutResourceId returns.
     */
    protected SwipeItemMangerImpl swipeManager = new SwipeItemAdapterMangerImpl(this);

    protected List<T> mData = null;

    public SwipeListAdapter(){
        this(null);
    }

    public SwipeListAdapter(List<T> data){
        mData = data;
    }

    @Override
    public void addPage(PageResult<T> data) {
        // A null page, or one with a null data list, adds nothing.
        appendData(data != null ? data.getDataList() : null);
    }

    @Override
    public void setPage(PageResult<T> data) {
        // A null page, or one with a null data list, empties the data.
        replaceData(data != null ? data.getDataList() : null);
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
        // An index at or past the size appends instead. With 2 items, replaceItem(5, x) stores x
        // at index 2.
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
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if(v == null){
            // The created row must contain a SwipeLayout with the id from getSwipeLayoutId,
            // because swipeManager.bindView looks it up.
            v = createView(position, parent);
        }

        swipeManager.bindView(v, position);
        bindView(position, v);
        return v;
    }

    public abstract View createView(int position, ViewGroup parent);

    /** The id of the row's SwipeLayout, as getSwipeLayoutId gives it. */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return getSwipeLayoutId(position);
    }

    /** Rows whose SwipeLayout has another id than R.id.swipe override this. */
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    /**
     * 将position位置的item给反弹回去
     */
    public void closeItem(int position) {
        this.swipeManager.closeItem(position);
    }

    /**
     * 将已经打开的Item给rebound回到原来的位置去
     */
    public void closeAllItems() {
        // Closes each position that the manager reports open.
        for (Integer position : this.getOpenItems()) {
            this.closeItem(position);
        }

    }

    public List<Integer> getOpenItems() {
        return this.swipeManager.getOpenItems();
    }

    // The swipe library's manager takes only adapters that are managers themselves; these pass on.
    public void openItem(int position) { swipeManager.openItem(position); }
    public void closeAllExcept(com.daimajia.swipe.SwipeLayout layout) { swipeManager.closeAllExcept(layout); }
    public List<com.daimajia.swipe.SwipeLayout> getOpenLayouts() { return swipeManager.getOpenLayouts(); }
    public void removeShownLayouts(com.daimajia.swipe.SwipeLayout layout) { swipeManager.removeShownLayouts(layout); }
    public boolean isOpen(int position) { return swipeManager.isOpen(position); }
    public com.daimajia.swipe.util.Attributes.Mode getMode() { return swipeManager.getMode(); }
    public void setMode(com.daimajia.swipe.util.Attributes.Mode mode) { swipeManager.setMode(mode); }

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

    public void removeItem(int position){
        if(mData != null){
            // When data exists, an out-of-range position throws from the list.
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Called on every getView, for new and recycled rows alike, after the swipe state is bound, so
     * it must set every part of the row it uses.
     */
    public abstract void bindView(int position, View v);
}
