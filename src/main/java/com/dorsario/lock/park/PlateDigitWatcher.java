/*
 * Mirrors the plate input of VehiclePayFragment into separate TextViews, one per character, found
 * by resource name at run time.
 */
package com.dorsario.lock.park;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class PlateDigitWatcher
        implements TextWatcher {
    final VehiclePayFragment fragment;

    PlateDigitWatcher(VehiclePayFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        int id;
        TextView textView;
        // Each character of the plate is shown in its own TextView named tv_<position>
        if (count > before) {
            id = this.fragment.getContext().getResources().getIdentifier("tv_" + count, "id", this.fragment.getContext().getPackageName());
            textView = (TextView) this.fragment.rootView.findViewById(id);
            textView.setText(text.toString().substring(before, count));
        } else {
            id = this.fragment.getContext().getResources().getIdentifier("tv_" + before, "id", this.fragment.getContext().getPackageName());
            textView = (TextView) this.fragment.rootView.findViewById(id);
            textView.setText("");
        }
    }
}
