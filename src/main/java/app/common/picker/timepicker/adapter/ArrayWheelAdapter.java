package app.common.picker.timepicker.adapter;

import android.content.Context;

import app.picker.content.ContentView;

import com.dorsario.component.pickerview.wheel.WheelAdapter;

/**
 * Wheel items from an array; an item that is a ContentView shows its showContent(), any other
 * its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public T[] getItems() {
        return items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) return null;
        T item = items[index];
        if (item instanceof ContentView) return ((ContentView) item).showContent();
        return item == null ? null : item.toString();
    }
}
