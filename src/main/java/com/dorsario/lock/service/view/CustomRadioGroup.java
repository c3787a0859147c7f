/*
 * Gives a ConstraintLayout the single-choice behaviour of a RadioGroup, including for RadioButtons
 * nested inside child containers. addView records any button that arrives already checked. A
 * relayed hierarchy listener attaches a shared check handler to each button when it is added and
 * removes it when the button leaves. checkedId holds the current choice; when a button becomes
 * checked, the previous one is unchecked and the listener is told.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends ConstraintLayout {
    /**
     * -1 (View.NO_ID) means nothing is checked.
     */
    private int checkedId;
    private CheckedListener checkedListener;
    private HierarchyChangeRelay hierarchyListener;
    private CompoundButton.OnCheckedChangeListener buttonCheckListener;
    /**
     * True while the group itself changes a button's state, so CheckedChangeHandler ignores the
     * callbacks that change triggers.
     */
    private boolean updatingChecked;

    public CustomRadioGroup(Context context) {
        super(context);
        checkedId = -1;
        updatingChecked = false;
        init();
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedId = -1;
        updatingChecked = false;
        init();
    }

    private void init() {
        buttonCheckListener = new CheckedChangeHandler();
        hierarchyListener = new HierarchyChangeRelay();
        // The group installs its own relay on the superclass. The override below routes callers'
        // hierarchy listeners through this relay, so this wiring is never replaced.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Every change of the choice goes through here, so the external listener is notified even when
     * the id is unchanged, as in onFinishInflate.
     */
    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onChecked(this, checkedId);
        }
    }

    /**
     * Looks the id up anywhere under this group, so nested buttons are found. Ids that match no
     * RadioButton are ignored.
     */
    private void setButtonChecked(@IdRes int id, boolean isChecked) {
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton)view).setChecked(isChecked);
        }
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A button that arrives checked becomes the choice. The old button is unchecked under
            // the guard, then the new id is recorded.
            if (button.isChecked()) {
                updatingChecked = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                updatingChecked = false;
                // A button without an id gets its hash code as its id, so it can be found again by
                // findViewById and reported to listeners.
                if (button.getId() == -1) {
                    button.setId(button.hashCode());
                }
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // For a container, every nested RadioButton is scanned. When several are checked, the
            // one found last ends up as checkedId.
            List<RadioButton> buttons = getRadioButtons((ViewGroup) child);
            for (RadioButton button : buttons) {
                if (button.isChecked()) {
                    updatingChecked = true;
                    if (checkedId != -1) {
                        setButtonChecked(checkedId, false);
                    }
                    updatingChecked = false;
                    if (button.getId() == -1) {
                        button.setId(button.hashCode());
                    }
                    setCheckedId(button.getId());
                }
            }
        }
        // Called after the scan, so the hierarchy callback that attaches the check handler fires
        // inside this super call.
        super.addView(child, index, params);
    }

    /**
     * Only this class's LayoutParams pass the check. The generate methods below produce that type.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CustomRadioGroup.LayoutParams;
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Collects every RadioButton under the given container depth-first, in child order, searching
     * containers at any depth recursively.
     */
    public List<RadioButton> getRadioButtons(ViewGroup viewGroup) {
        List<RadioButton> list = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof RadioButton) {
                list.add((RadioButton) viewGroup.getChildAt(i));
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup){
                list.addAll(getRadioButtons((ViewGroup) viewGroup.getChildAt(i)));
            }
        }
        return list;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // A choice recorded while children were added during inflation is applied to that button
        // under the guard, then reported to the listener.
        if (checkedId != -1) {
            updatingChecked = true;
            setButtonChecked(checkedId, true);
            updatingChecked = false;
            setCheckedId(checkedId);
        }
    }

    public void setOnCheckedChangeListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Stores the caller's listener in the relay instead of replacing the relay. The button wiring
     * keeps working and the caller still gets each event.
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        hierarchyListener.delegate = listener;
    }

    @Override
    protected ConstraintLayout.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both dimensions.
        return new CustomRadioGroup.LayoutParams(-2, -2);
    }

    @Override
    public CustomRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CustomRadioGroup.LayoutParams(this.getContext(), attrs);
    }

    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        private CheckedChangeHandler() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs for any state change of a wired button while the group is not updating states
            // itself. It unchecks the previous choice and records this button's id.
            if (!updatingChecked) {
                updatingChecked = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }

                updatingChecked = false;
                int id = buttonView.getId();
                setCheckedId(id);
            }
        }
    }

    private class HierarchyChangeRelay implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        private HierarchyChangeRelay() {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are wired here. For a container, every RadioButton inside it at
            // that moment gets an id and the handler.
            if (parent == CustomRadioGroup.this && child instanceof RadioButton) {
                if (child.getId() == -1) {
                    child.setId(child.hashCode());
                }

                ((RadioButton)child).setOnCheckedChangeListener(buttonCheckListener);
            } else if (parent == CustomRadioGroup.this && child instanceof ViewGroup) {
                List<RadioButton> list = getRadioButtons((ViewGroup) child);
                for (RadioButton button : list) {
                    if (button.getId() == -1) {
                        button.setId(button.hashCode());
                    }
                    button.setOnCheckedChangeListener(buttonCheckListener);
                }
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Removed buttons lose the handler, so they no longer change this group's choice.
            if (parent == CustomRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton)child).setOnCheckedChangeListener(null);
            } else if (parent == CustomRadioGroup.this && child instanceof ViewGroup) {
                List<RadioButton> list = getRadioButtons((ViewGroup) child);
                for (RadioButton button : list) {
                    button.setOnCheckedChangeListener(null);
                }
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    public static class LayoutParams extends ConstraintLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * A missing width or height attribute defaults to WRAP_CONTENT instead of failing, so
         * children declared in XML without them still inflate.
         */
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = -2;
            }

            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = -2;
            }

        }
    }

    /**
     * Receives the group and the new checked id on each change of the choice.
     */
    public interface CheckedListener{
        void onChecked(CustomRadioGroup group, @IdRes int checkedId);
    }
}
