/*
 * Builds a row of equally wide wheels, one per item list, and keeps them in order. Each wheel gets
 * a LinkageListener, so moving it refills the wheels to its right through the optional
 * LinkageProvider. getSelectedItems reads back the current item of every wheel.
 */
package timepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.picker.timepicker.adapter.ArrayWheelAdapter;
import app.picker.config.PickerConfig;
import app.picker.content.ContentView;

import com.dorsario.component.pickerview.wheel.OnWheelChangedListener;
import com.dorsario.component.pickerview.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheelPicker <T extends ContentView> {

    private ViewGroup container;
    PickerConfig model;
    Context mContext;
    List<WheelView> wheelViews;
    private Map<WheelView, OnWheelChangedListener> wheelListeners;

    /**
     * Optional; while null, moving a wheel leaves the other wheels untouched.
     */
    LinkageProvider<T> linkage;

    public WheelPicker(ViewGroup container, PickerConfig model) {
        this.container = container;
        this.model = model;
        wheelViews = new ArrayList<>();
        wheelListeners = new HashMap<>();
        mContext = container.getContext();
    }

    /**
     * Returns one item per wheel in left-to-right order, each being the adapter's item at that
     * wheel's current position.
     */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        for (WheelView wheelView : wheelViews) {
            selected.add((T) ((ArrayWheelAdapter) wheelView.getViewAdapter())
                    .getItems()[wheelView.getCurrentItem()]);
        }
        return selected;
    }

    /**
     * Each call adds a new horizontal row to the container and appends its wheels to wheelViews,
     * so calling setItems twice forms one longer linkage chain across both rows.
     */
    private void addWheels(List<T>... list) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(Color.WHITE);
        for (List<T> l : list) {
            WheelView wheel = new WheelView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every wheel splits the width equally.
            lp.weight = 1;
            ll.addView(wheel, lp);

            LinkageListener listener = new LinkageListener(this, l);
            wheel.addChangedListener(listener);
            wheel.setViewAdapter(new ArrayWheelAdapter<>(mContext, l.toArray()));

            wheelListeners.put(wheel, listener);
            wheelViews.add(wheel);
        }
        container.addView(ll);
    }

    public void setItems(List<T>... items) {
        addWheels(items);
    }

    public void setLinkage(LinkageProvider linkageProvider) {
        this.linkage = linkageProvider;
    }

    /**
     * Receives a one-element list holding the selection of the wheel before the one being
     * refilled; returning null stops the refill.
     */
    public interface LinkageProvider<T> {

        List<T> getLinkedItems(List<T> linkedItems);
    }
}
