/*
 * Shows the user's bank cards in a RecyclerView, one row per BankInfo in the shared cards list. A
 * tap on a card's round background goes through CardDeleteClickListener to selectCard, which flips
 * that card's itemType between 0 and 1 and first flips back the previously selected card if it is
 * still at 1. Rows with itemType 1 show the quota panel and a delete button, whose
 * CardSelectClickListener passes the card to the caller's OnCardClickListener. setCards and
 * removeCard change the list and refresh every row, so the positions captured by the listeners are
 * rebound.
 */
package app.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.BankInfo;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.widget.RPRoundCard;

import java.util.ArrayList;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so CardSelectClickListener can read the card at its captured position; list
     * order is display order.
     */
    ArrayList<BankInfo> cards = new ArrayList<>();
    private Context context;
    /**
     * May be null; CardSelectClickListener checks for that before calling it.
     */
    OnCardClickListener listener;
    /**
     * Index of the card last toggled by selectCard, -1 when none. setCards and removeCard leave it
     * as is, so it can point past the end, which is why selectCard checks it against cards.size().
     */
    private int selectedPosition = -1;

    public interface OnCardClickListener {
        void onCardClick(BankInfo bankInfo, int position);
    }

    static class BankCardHolder extends RecyclerView.ViewHolder {
        private TextView bankNameView;
        private RPRoundCard roundCardView;
        private Button deleteButton;
        private TextView cardNumberView;
        private LinearLayout removeCardLayout;
        private TextView singleDayQuotaView;
        private TextView singleQuotaView;
        private TextView withdrawCardView;

        BankCardHolder(View cardItemView) {
            super(cardItemView);
            findViews(cardItemView);
        }

        private void findViews(View convertView) {
            bankNameView = (TextView) convertView.findViewById(ViewIds.tv_bank_name);
            withdrawCardView = (TextView) convertView.findViewById(ViewIds.tv_withdraw_bankcard);
            cardNumberView = (TextView) convertView.findViewById(ViewIds.tv_bankcard_no);
            roundCardView = (RPRoundCard) convertView.findViewById(ViewIds.roundCard);
            singleDayQuotaView = (TextView) convertView.findViewById(ViewIds.tv_single_day_quota);
            singleQuotaView = (TextView) convertView.findViewById(ViewIds.tv_single_quota);
            deleteButton = (Button) convertView.findViewById(ViewIds.btn_delete_card);
            removeCardLayout = (LinearLayout) convertView.findViewById(ViewIds.layout_remove_card);
        }
    }

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each bind installs new click listeners that capture this position, so they stay correct only
     * while the list is unchanged or refreshed through notify calls.
     */
    private void bindCard(BankCardHolder cardHolder, int position) {
        cardHolder.roundCardView.setOnClickListener(new CardDeleteClickListener(this, position));
        cardHolder.bankNameView.setText(cards.get(position).bankName);
        // Only the first card in the list carries the withdraw label.
        if (position == 0) {
            cardHolder.withdrawCardView.setVisibility(View.VISIBLE);
        } else {
            cardHolder.withdrawCardView.setVisibility(View.GONE);
        }
        String cardBackground = cards.get(position).color;
        cardHolder.roundCardView.setBGColor(cardBackground);
        // A cardSuffix of "1234" is shown as "**** **** **** 1234".
        cardHolder.cardNumberView.setText(String.format("**** **** **** %s", new Object[]{cards.get(position).cardSuffix}));
        // View.GONE is 8 and View.VISIBLE is 0: collapsed cards hide the remove panel, expanded
        // ones show their quotas and get the delete button handler.
        if (cards.get(position).itemType == 0) {
            cardHolder.removeCardLayout.setVisibility(8);
        } else {
            cardHolder.removeCardLayout.setVisibility(0);
            // Both quotas use the same money-unit format string, filled with quotaSingleItem and
            // quotaSingleDay.
            cardHolder.singleQuotaView.setText(String.format(context.getString(StringResourceIds.money_detail_money_unit), new Object[]{cards.get(position).quotaSingleItem}));
            cardHolder.singleDayQuotaView.setText(String.format(context.getString(StringResourceIds.money_detail_money_unit), new Object[]{cards.get(position).quotaSingleDay}));
            cardHolder.deleteButton.setOnClickListener(new CardSelectClickListener(this, position));
        }
    }

    // Lets the card click listener reach the private selection toggle
    static void selectCardAt(BankCardAdapter adapter, int position) {
        // Gives CardDeleteClickListener, which lives in its own file, a way to call the private
        // selectCard.
        adapter.selectCard(position);
    }

    /**
     * Example: card 2 is expanded and card 4 is tapped, so card 2 goes back to 0, card 4 goes to 1
     * and selectedPosition becomes 4. Tapping card 4 again skips the first branch, flips it back
     * to 0 and leaves selectedPosition at 4.
     */
    private void selectCard(int position) {
        // The previous card is flipped back only if it is a different card, still in range and
        // still at 1, so a card the user already closed is not reopened.
        if (selectedPosition != -1 && selectedPosition != position && selectedPosition < cards.size() && cards.get(selectedPosition).itemType == 1) {
            toggleItemType(selectedPosition);
        }
        toggleItemType(position);
        selectedPosition = position;
    }

    /**
     * Changes the BankInfo object in place, so the object the caller passed to setCards sees the
     * new itemType too. notifyItemChanged rebinds just this row.
     */
    private void toggleItemType(int position) {
        BankInfo bankInfo;
        if (cards.get(position).itemType == 0) {
            bankInfo = cards.get(position);
            bankInfo.itemType = 1;
        } else {
            bankInfo = cards.get(position);
            bankInfo.itemType = 0;
        }
        notifyItemChanged(position);
    }

    /**
     * Position must be in range, or ArrayList.remove throws. A full refresh rebinds every row, so
     * each listener captures its shifted position again.
     */
    public void removeCard(int position) {
        cards.remove(position);
        notifyDataSetChanged();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter, but edits to the BankInfo objects do.
     */
    public void setCards(ArrayList<BankInfo> bankCards) {
        if (cards.size() != 0) {
            cards.clear();
        }
        cards.addAll(bankCards);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout parameters resolve.
        View cardItemView = LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_card_list_item, parent, false);
        return new BankCardHolder(cardItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((BankCardHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
