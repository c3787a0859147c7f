/*
 * Input filter for the VIN field of VerifyCarInfoFragment. It trims incoming text and, while the
 * field has focus, cuts it to whatever still fits. Input arriving while the field is unfocused
 * passes through uncut.
 */
package com.dorsario.lock.park;

import android.text.InputFilter;
import android.text.Spanned;

class FrameNumberInputFilter
        implements InputFilter {
    final VerifyCarInfoFragment fragment;

    FrameNumberInputFilter(VerifyCarInfoFragment fragment) {
        this.fragment = fragment;
    }

    // Limits the frame number (VIN) input to 17 characters
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().trim();
        if (this.fragment.vinInput.hasFocus()) {
            if (dest.length() < 17) {
                // Example: with 15 characters present and input "ABC", 15 + 3 is not below 17, so
                // the input is cut to 17 - 15 = 2 characters, "AB".
                if ((this.fragment.vinInput.getText().toString() + input).length() < 17) {
                    return input;
                }
                input = input.substring(0, 17 - this.fragment.vinInput.getText().toString().length());
                return input;
            }
        } else {
            return input;
        }
        // Reached when the field already holds 17 or more characters. Returning "" rejects the
        // edit.
        return "";
    }
}
