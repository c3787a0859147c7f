/*
 * Click handler on a bank card's round background that, using the adapter and row position
 * captured at bind time, toggles that card's expanded state through BankCardAdapter.selectCardAt.
 */
package app.redpacket.adapter;

import android.view.View;

class CardDeleteClickListener implements View.OnClickListener {
    final BankCardAdapter adapter;
    final int position;

    CardDeleteClickListener(BankCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        BankCardAdapter.selectCardAt(adapter, position);
    }
}
