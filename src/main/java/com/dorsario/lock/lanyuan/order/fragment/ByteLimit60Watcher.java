/*
 * Limits the address field of the owning InvoiceFragment to 60 bytes of UTF-8. After each edit it
 * measures the encoded size of the text, and when the text is over the limit it writes the text
 * back to that field without its final character.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.text.Editable;

import lib.redpacket.ui.text.BaseTextWatcher;

import java.nio.charset.StandardCharsets;

/**
 * 字节长度查询watcher(UTF-8格式, 60字节)
 */

class ByteLimit60Watcher extends BaseTextWatcher {

    final InvoiceFragment invoiceFragment;

    ByteLimit60Watcher(InvoiceFragment fragment) {
        this.invoiceFragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        String string = editable.toString();
        byte byteBuffer[] = string.getBytes(StandardCharsets.UTF_8);
        // Chinese characters take 3 bytes each in UTF-8, so twenty of them fill exactly 60 bytes.
        // A twenty-first character makes 63 bytes and is cut off.
        if (byteBuffer.length > 60) {
            string = string.substring(0, string.length() - 1);
            // The shortened text always goes to addressEdit, whichever field raised the event.
            invoiceFragment.addressEdit.setText(string);
        }
    }
}
