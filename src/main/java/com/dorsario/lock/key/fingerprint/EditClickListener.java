/*
 * Click listener that passes the clicked view to deleteFingerPrint on the edit screen it was built
 * with.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

class EditClickListener implements View.OnClickListener{

    final KeyFingerPrintEdit edit;

    EditClickListener(KeyFingerPrintEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(View view) {
        edit.deleteFingerPrint(view);
    }
}
