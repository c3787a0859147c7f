/*
 * Keeps the fragment's balanceEdit field in a money format as the user types. Text gets at most
 * two digits after the point, a lone "." becomes "0.", and a leading "0" not followed by "." is
 * cut back to "0". All the work is in onTextChanged, which rewrites the field in place and puts
 * the cursor at the end of the corrected text.
 */
package com.dorsario.lock.community.life;

import android.text.Editable;
import android.text.TextWatcher;

class AmountInputWatcher implements TextWatcher {
    final LifePayInfoConfirmFragment fragment;

   AmountInputWatcher(LifePayInfoConfirmFragment lifePayInfoConfirmFragment) {
       this.fragment = lifePayInfoConfirmFragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {}

   @Override
   public void beforeTextChanged(CharSequence charSequence, int start, int count,
            int after) {}

   @Override
   public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (s.toString().contains(".")) {
            // Counts the digits after the point. For "12.345" that is 6 - 1 - 2 = 3, so the text
            // is cut at index 2 + 3 and becomes "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                         s.toString().indexOf(".") + 3);
                this.fragment.balanceEdit.setText(s);
                this.fragment.balanceEdit.setSelection(s.length());
            }
        }
        if (".".equals(s.toString().trim().substring(0))) {
            s = "0" + s;
            this.fragment.balanceEdit.setText(s);
            this.fragment.balanceEdit.setSelection(2);
        }

        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // For "05" the second character is "5", so the field becomes "0". For "0.5" it is ".",
            // so the text stays.
            if (!".".equals(s.toString().substring(1, 2))) {
                this.fragment.balanceEdit.setText(s.subSequence(0, 1));
                this.fragment.balanceEdit.setSelection(1);
                return;
            }
        }
    }
}
