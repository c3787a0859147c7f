/*
 * Two equal-width wheels sit over an ok button, all built in code. Each wheel shows a list of
 * strings by index. The left list is set once; the right one starts empty and can be swapped
 * later. A scroll calls that wheel's listener with the root layout, the wheel and the new index.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels side by side (for instance a start and an end time) and an ok button. Turning a wheel
 * reports the wheel and its new position to that wheel's listener; the right wheel's items can be
 * replaced while the dialog is open.
 */
public class DoubleWheelDialog extends Dialog {

    public interface OnWheelSelectedListener {
        void onSelected(View view, NumberPicker wheel, int position);
    }

    private final NumberPicker leftWheel;
    private final NumberPicker rightWheel;

    public DoubleWheelDialog(Context context, List<String> leftItems, OnWheelSelectedListener leftListener,
                             OnWheelSelectedListener rightListener, View.OnClickListener okListener) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        leftWheel = new NumberPicker(context);
        rightWheel = new NumberPicker(context);
        // Keeps the wheel's inner text field from taking focus, so the wheel can only be scrolled,
        // not typed into.
        leftWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rightWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 on both wheels splits the row into two equal halves.
        wheels.addView(leftWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(rightWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(okListener);
        root.addView(ok);
        setContentView(root);

        setItems(leftWheel, leftItems, 0);
        // An empty list shows one blank entry until setRightItems supplies real items.
        setItems(rightWheel, new ArrayList<>(), 0);
        leftWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (leftListener != null) leftListener.onSelected(root, picker, newVal);
        });
        rightWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (rightListener != null) rightListener.onSelected(root, picker, newVal);
        });
    }

    private static void setItems(NumberPicker wheel, List<String> items, int selected) {
        // Values must shrink before the displayed array does, or NumberPicker reads past its end.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list gives the range 0..0, matched by the single blank entry below, since the
        // displayed array must cover the whole range.
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        // Clamps the selection: with 5 items, 9 becomes 4 and -2 becomes 0; with no items,
        // min(selected, -1) is lifted to 0.
        wheel.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
    }

    public void setRightItems(List<String> items, int selected) {
        setItems(rightWheel, items, selected);
    }

    /**
     * Values go to NumberPicker as given, without the clamping setItems applies.
     */
    public void setSelectedPositions(int left, int right) {
        leftWheel.setValue(left);
        rightWheel.setValue(right);
    }
}
