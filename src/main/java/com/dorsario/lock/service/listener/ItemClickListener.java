/*
 * Callback that hands over the clicked view together with a string value.
 */
package com.dorsario.lock.service.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, String successString);
}
