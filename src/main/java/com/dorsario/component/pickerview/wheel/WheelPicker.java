package com.dorsario.component.pickerview.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.picker.content.ContentView;

import com.dorsario.component.R;

import java.util.List;

/**
 * A bottom dialog with one wheel per item list (timepicker.WheelPicker does the wheels), a
 * title, and cancel / confirm buttons. Confirm hands the picked items, in wheel order, to the
 * select listeners and closes the dialog.
 */
public class WheelPicker<T extends ContentView> {

    public interface OnSelectListener<T> {
        void onSelect(List<T> selected);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final timepicker.WheelPicker<T> wheels;
    private OnSelectListener<T> onSelectListener;
    private WheelView.OnItemSelectedListener onItemSelectedListener;

    private WheelPicker(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(activity, R.string.pickerview_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = button(activity, R.string.pickerview_submit);
        confirm.setOnClickListener(v -> confirm());
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        FrameLayout container = new FrameLayout(activity);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels = new timepicker.WheelPicker<>(container, new app.picker.config.PickerConfig());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView button(Activity activity, int text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public static <T extends ContentView> WheelPicker<T> build(Activity activity) {
        return new WheelPicker<>(activity);
    }

    @SafeVarargs
    public final WheelPicker<T> setItems(List<T>... items) {
        wheels.setItems(items);
        return this;
    }

    public WheelPicker<T> setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /** Gives the items of the wheels after a changed one (see timepicker.WheelPicker). */
    public WheelPicker<T> setDataProvider(timepicker.WheelPicker.LinkageProvider<T> provider) {
        wheels.setLinkage(provider);
        return this;
    }

    public WheelPicker<T> setOnSelectListener(OnSelectListener<T> listener) {
        onSelectListener = listener;
        return this;
    }

    public WheelPicker<T> setOnItemSelectedListener(WheelView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
        return this;
    }

    public List<T> getSelectedItems() {
        return wheels.getSelectedItems();
    }

    void confirm() {
        List<T> selected = wheels.getSelectedItems();
        if (onSelectListener != null) onSelectListener.onSelect(selected);
        if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(selected);
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
