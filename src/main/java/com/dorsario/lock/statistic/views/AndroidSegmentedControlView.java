/*
 * Extends the component library's SegmentedGroup with a listener that receives the chosen
 * segment's position among the group's children and its label, translated from the RadioGroup's
 * checked-id callback.
 */
package com.dorsario.lock.statistic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorsario.component.views.SegmentedGroup;

/**
 * The segmented control of the pass statistics: the component library's SegmentedGroup, whose
 * radio buttons are the segments, reporting the chosen segment's index and text.
 */
public class AndroidSegmentedControlView extends SegmentedGroup {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int index, String text);
    }

    public AndroidSegmentedControlView(Context context) {
        super(context);
    }

    public AndroidSegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any check-change listener set on the group before; a null listener removes it.
     */
    public void setOnSelectionChangedListener(final OnSelectionChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // A cleared check (checkedId -1) finds no button and is not reported; the index
                // counts every child of the group, not only radio buttons.
                if (button != null && button.isChecked()) {
                    listener.onSelectionChanged(group.indexOfChild(button), button.getText().toString());
                }
            }
        });
    }
}
