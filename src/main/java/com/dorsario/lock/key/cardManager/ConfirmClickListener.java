/*
 * Click handler for the delete-confirm dialog's OK button that asks the fragment to delete the
 * card at the row position captured when created.
 */
package com.dorsario.lock.key.cardManager;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final KeyCardListFragment fragment;

    final int position;

    ConfirmClickListener(KeyCardListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteCard(v, position);
    }

}
