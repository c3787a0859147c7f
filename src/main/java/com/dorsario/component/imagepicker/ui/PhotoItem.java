/*
 * Shows one photo cell with a thumbnail, a selection mask and a checkbox whose visibility follows
 * isCameraEnabled when the host is a PhotoPickerActivity. User toggles are offered to
 * SelectionListener.shouldToggle, which may refuse them; accepted changes update the mask and the
 * ImageEntry's check flag. Taps on the cell report the stored position to an OnItemClickListener.
 * setImageDrawable must bind an entry before the checkbox handlers or refreshChecked run.
 */
package com.dorsario.component.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.strings.DrawableIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.component.imagepicker.model.ImageEntry;

public class PhotoItem extends LinearLayout implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private OnItemClickListener clickListener;
    private CheckBox checkBox;
    /**
     * While true, check changes skip the listener's veto; it is set only around setSelected's
     * programmatic change.
     */
    private boolean ignoreCheckEvents;
    private ImageEntry imageEntry;
    private SelectionListener listener;
    private ImageView imageView;
    private int position;
    private ImageView selectedMask;

    private PhotoItem(Context context) {
        super(context);
    }

    public PhotoItem(Context context, SelectionListener listener) {
        this(context);
        LayoutInflater.from(context).inflate(LayoutIds.layout_photoitem, this, true);
        this.listener = listener;
        // Registers the whole cell as a View click target; the two-argument setOnClickListener
        // below supplies the item listener and the position it reports.
        setOnClickListener(this);
        imageView = (ImageView) findViewById(ResourceIds.iv_photo);
        selectedMask = (ImageView) findViewById(ResourceIds.iv_photo_bg);
        checkBox = (CheckBox) findViewById(ResourceIds.cb_photo);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity instanceof PhotoPickerActivity) {
                if (((PhotoPickerActivity) activity).isCameraEnabled()) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }
        }

        this.checkBox.setOnCheckedChangeListener(this);
    }

    private void setMaskVisible(boolean visible) {
        if (visible) {
            this.selectedMask.setVisibility(View.VISIBLE);
        } else {
            this.selectedMask.setVisibility(View.GONE);
        }
    }

    private void setCheckedNoNotify(boolean isCheck) {
        // Detaching the listener keeps this change from reaching onCheckedChanged and the
        // selection listener.
        this.checkBox.setOnCheckedChangeListener(null);
        this.checkBox.setChecked(isCheck);
        this.checkBox.setOnCheckedChangeListener(this);
    }

    public void refreshChecked() {
        // Acts only when the box and the entry disagree, and updates the mask here because
        // onCheckedChanged does not run.
        if (checkBox.isChecked() != imageEntry.isChecked()) {
            setCheckedNoNotify(imageEntry.isChecked());
            setMaskVisible(imageEntry.isChecked());
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.ignoreCheckEvents || listener.shouldToggle(imageEntry, buttonView, isChecked)) {
            setMaskVisible(isChecked);
            imageEntry.setChecked(isChecked);
        } else {
            // Reverting fires onCheckedChanged again with the opposite value, so the listener is
            // asked once more, this time about the undo.
            buttonView.setChecked(!isChecked);
        }
    }

    public void onClick(View v) {
        if (this.clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    public void setImageDrawable(ImageEntry imageEntry) {
        this.imageEntry = imageEntry;
        DrawableTypeRequest<String> request = Glide.with(getContext()).load("file://" + imageEntry.getThumbnailPath());
        request.placeholder(DrawableIds.photo_item_placeholder);
        request.into(imageView);

    }

    public void setOnClickListener(OnItemClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    public void setSelected(boolean selected) {
        if (imageEntry == null) {
            return;
        }

        ignoreCheckEvents = true;
        // With the flag set, onCheckedChanged updates the mask and entry without asking the
        // listener; no event fires if the box already has this state.
        checkBox.setChecked(selected);
        ignoreCheckEvents = false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectionListener {
        boolean shouldToggle(ImageEntry entry, CompoundButton button, boolean isChecked);

        void onTakePhoto();
    }
}
