/*
 * Click handler for an expanded card's delete button: it looks up the card at the position
 * captured at bind time and, if a listener is set, passes that card and position to the adapter's
 * OnCardClickListener.
 */
package app.redpacket.adapter;

import android.view.View;

class CardSelectClickListener implements View.OnClickListener {
    final BankCardAdapter adapter;
    final int position;

    CardSelectClickListener(BankCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onCardClick(adapter.cards.get(position), position);
        }
    }
}
