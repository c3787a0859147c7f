/*
 * Base adapter that binds list rows through CellBinder holders and remembers which holder
 * currently shows which item, so a single item can be refreshed in place. getView creates or
 * recycles a holder, drops the holder's old key from holderCache, records the new key from getKey,
 * then binds the item with the shared avatar transformation. updateItem and updateAll look a key
 * up in that cache and call bindPartial only on a holder that is on screen for that item; items
 * with no bound holder are skipped.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.message.cell.CellBinder;

import java.util.List;

public abstract class BaseListAdapter<T> extends ListAdapter<T> {

    protected LayoutInflater mInflater;
    /**
     * Maps an item key to the holder last bound to it; a holder sits under at most one key, its
     * current tag.
     */
    private SimpleArrayMap<String, CellBinder<T>> holderCache;
    protected Transformation<Bitmap> transformation;

    public BaseListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        holderCache = new SimpleArrayMap<>();
        // Runs during construction, so an override in a subclass sees that subclass's own fields
        // still unset.
        transformation = createTransformation(context);
    }

    public Transformation<Bitmap> createTransformation(Context context) {
        return new chat.redpacket.AvatarTransformation(context);
    }

    public abstract CellBinder<T> createHolder(int pos);


    public abstract String getKey(T obj);

    private void releaseHolder(CellBinder holder) {
        // Removes the entry only if it still points at this holder; another view may have been
        // bound to the same key since, and that entry must stay.
        if (holderCache.containsKey(holder.tag)) {
            if (holderCache.get(holder.tag) == holder)
                holderCache.remove(holder.tag);
        }
    }

    private void bindTag(CellBinder holder, String tag) {
        holder.tag = tag;
        holderCache.put(holder.tag, holder);
    }

    protected void bindItem(CellBinder holder, T obj, int pos) {
        holder.bind(obj, pos, transformation);
    }

    public void updateAll(List<T> list, String type) {
        for (T obj : list) {
            updateItem(obj, type);
        }
    }

    /**
     * 更新某条数据
     *
     * @param obj
     * @param type 更新类型
     */
    public void updateItem(T obj, String type) {
        if (obj == null) {
            return;
        }

        String key = getKey(obj);
        CellBinder<T> binder = holderCache.get(key);
        if (binder != null && binder.tag.equals(key)) {
            binder.bindPartial(obj, type, transformation);
        }

    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        CellBinder holder;
        if (v == null) {
            holder = createHolder(pos);
            v = holder.createView(mInflater, parent);
            v.setTag(holder);
        } else {
            holder = (CellBinder) v.getTag();
        }
        releaseHolder(holder);
        T obj = getItem(pos);
        bindTag(holder, getKey(obj));
        bindItem(holder, obj, pos);
        return v;
    }
}
