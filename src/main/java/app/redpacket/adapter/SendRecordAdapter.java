/*
 * Backs a RecyclerView of sent red-packet records with the same layout as the received list: each
 * RedPacketInfo's itemType picks header (0), row (1) or footer (2), and all three kinds sit in one
 * private list indexed by adapter position. The header shows the sender's name, total amount,
 * count and avatar. Each row shows time, amount, the raw money type, the message and a
 * taken-of-total status, and has no avatar. Every mutator sends the matching RecyclerView
 * notification.
 */
package app.redpacket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class SendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide requests and for reading the status format strings.
     */
    private Context context;
    /**
     * Header name, set to "[unknown]" when the constructor gets null or "".
     */
    private String defaultName;
    /**
     * Header avatar URL; when empty no image request is made.
     */
    private String avatarUrl;

    /**
     * Adapter position equals list index, so header and footer occupy real slots.
     */
    private ArrayList<RedPacketInfo> records = new ArrayList<>();


    public SendRecordAdapter(Context context, String defaultName, String avatarUrl) {
        this.context = context;
        this.avatarUrl = avatarUrl;

        if (TextUtils.isEmpty(defaultName)) {
            this.defaultName = "[unknown]";
        } else {
            this.defaultName = defaultName;
        }
    }

    /**
     * Counts and amount come from the record at this position; name and avatar come from the
     * adapter fields.
     */
    private void bindHeader(SendHeaderHolder holder, int position) {
        RedPacketInfo item = records.get(position);
        holder.nameText.setText(defaultName);
        holder.amountText.setText("￥" + item.totalMoney);
        holder.countText.setText(String.valueOf(item.totalCount));

        // When the URL is empty, no request is made and the ImageView is left as it was.
        if (!TextUtils.isEmpty(avatarUrl)) {
            DrawableRequestBuilder<String> thumbnail = Glide.with(context).load(avatarUrl);
            thumbnail.error(RedPacketDrawables.rp_avatar);
            thumbnail.placeholder(RedPacketDrawables.rp_avatar);
            thumbnail.transform(new AvatarTransformation(context));
            thumbnail.into(holder.avatarView);
        }
    }

    private void bindItem(SendItemHolder holder, int position) {
        RedPacketInfo item = records.get(position);
        // The date is rendered by DateUtils.formatSmart; the amount gets "元" appended, for example
        // 20 becomes "20元".
        holder.timeText.setText(DateUtils.formatSmart(item.date));
        holder.amountText.setText(String.format("%s元", item.redPacketAmount));
        // groupMoneyType is shown as-is, with no mapping to a label or icon.
        holder.typeText.setText(item.groupMoneyType);
        holder.dealerText.setText(item.moneyMessage);

        // A fully taken packet uses money_record_status_all, and any other count uses
        // money_record_status: 5 of 5 picks the first, 3 of 5 the second.
        String fmt = context.getString(
                item.takenCount == item.totalCount ? StringResourceIds.money_record_status_all : StringResourceIds.money_record_status
        );
        // Both templates get the same two arguments in this order: taken count, then total count.
        holder.statusText.setText(String.format(fmt, item.takenCount, item.totalCount));
    }

    /**
     * position must be a valid index, or ArrayList.remove throws before any notification.
     */
    public void removeItem(int position) {
        records.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the batch and redraws all rows instead of notifying an inserted range.
     */
    public void addItems(ArrayList<RedPacketInfo> items) {
        records.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * viewType comes from the record's itemType; inflation never attaches the view, because the
     * RecyclerView does that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_send_record_list_header, parent, false);
            holder = new SendHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_send_record_list_item, parent, false);
            holder = new SendItemHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_record_list_footer, parent, false);
            holder = new SendFooterHolder(view);
        }

        return holder;
    }

    /**
     * The type is re-read for the position, so each cast matches the holder created for it; the
     * footer is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            SendHeaderHolder header = (SendHeaderHolder) holder;
            bindHeader(header, position);
        } else if (type == 1) {
            SendItemHolder item = (SendItemHolder) holder;
            bindItem(item, position);
        } else if (type == 2) {
            SendFooterHolder footer = (SendFooterHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return records.get(position).itemType;
    }

    /**
     * The notified index is size minus one after the add, which is the new last slot.
     */
    public void appendRecord(RedPacketInfo item) {
        records.add(item);
        notifyItemInserted(records.size() - 1);
    }

    /**
     * Inserting at 0 shifts all existing entries, including a header at index 0.
     */
    public void prependRecord(RedPacketInfo item) {
        records.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Caches header views once so binding avoids repeated lookups.
     */
    private static class SendHeaderHolder extends RecyclerView.ViewHolder {

        TextView nameText, countText, amountText;
        ImageView avatarView;

        SendHeaderHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            nameText = (TextView) view.findViewById(ViewIds.tv_username);
            countText = (TextView) view.findViewById(ViewIds.tv_send_money_count);
            amountText = (TextView) view.findViewById(ViewIds.tv_send_money_amount);
            avatarView = (ImageView) view.findViewById(ViewIds.iv_avatar);
        }
    }

    /**
     * Row views for one sent record; there is no avatar view here.
     */
    private static class SendItemHolder extends RecyclerView.ViewHolder {

        TextView typeText, amountText, timeText, statusText, dealerText;

        SendItemHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            typeText = (TextView) view.findViewById(ViewIds.tv_money_type);
            amountText = (TextView) view.findViewById(ViewIds.tv_item_money_amount);
            timeText = (TextView) view.findViewById(ViewIds.tv_time);
            statusText = (TextView) view.findViewById(ViewIds.tv_item_status);
            dealerText = (TextView) view.findViewById(ViewIds.tv_dealer_name);
        }

    }

    /**
     * The footer text is never set, so it shows the layout's own text.
     */
    private static class SendFooterHolder extends RecyclerView.ViewHolder {

        TextView loadingText;

        SendFooterHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            loadingText = (TextView) view.findViewById(ViewIds.tv_loading_msg);
        }

    }
}
