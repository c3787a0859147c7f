/*
 * Shows a red packet's details in a RecyclerView, where each RedPacketInfo's itemType picks its
 * row kind: 0 the summary header, 1 one receiver's entry, 2 and 3 two footer layouts with nothing
 * to bind. The header builds a status sentence from status, groupMoneyType and whether the adapter
 * was created with mode "SEND", and loads the sender's avatar. Entries show the receiver's name,
 * amount, a formatted time and avatar, plus the best marker for "rand" packets. Callers build the
 * list with appendItems, addFirstItem and addLastItem.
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class RedPacketDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<RedPacketInfo> items = new ArrayList<>();
    /**
     * Compared with "SEND" for status 1 and 0: any other value gets the receiver wording, and null
     * throws there.
     */
    private String sendMode;

    private static class DetailsFooterHolder extends RecyclerView.ViewHolder {
        DetailsFooterHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        /**
         * The details footer is a static layout; there are no views to look up.
         */
        private void findViews(View convertView) {
        }
    }

    private static class DetailsHeaderHolder extends RecyclerView.ViewHolder {
        TextView amountView;
        TextView greetingView;
        TextView senderView;
        TextView statusView;
        ImageView avatarView;
        TextView useAmountView;
        ImageView randomIconView;

        DetailsHeaderHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        private void findViews(View headerView) {
            senderView = (TextView) headerView.findViewById(ViewIds.tv_money_sender);
            greetingView = (TextView) headerView.findViewById(ViewIds.tv_greeting);
            statusView = (TextView) headerView.findViewById(ViewIds.tv_money_status);
            amountView = (TextView) headerView.findViewById(ViewIds.tv_money_amount);
            avatarView = (ImageView) headerView.findViewById(ViewIds.iv_avatar);
            useAmountView = (TextView) headerView.findViewById(ViewIds.tv_money_use);
            randomIconView = (ImageView) headerView.findViewById(ViewIds.iv_group_random);
        }
    }

    private static class ReceivedItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView amountView;
        TextView timeView;
        TextView toNameView;
        TextView bestIconView;

        ReceivedItemHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        private void findViews(View convertView) {
            avatarView = (ImageView) convertView.findViewById(ViewIds.iv_item_avatar_icon);
            toNameView = (TextView) convertView.findViewById(ViewIds.tv_money_to_user);
            timeView = (TextView) convertView.findViewById(ViewIds.tv_time);
            amountView = (TextView) convertView.findViewById(ViewIds.tv_item_money_amount);
            bestIconView = (TextView) convertView.findViewById(ViewIds.tv_best_icon);
        }
    }

    private static class RecordFooterHolder extends RecyclerView.ViewHolder {
        RecordFooterHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        /**
         * The record footer is static too; nothing is looked up or bound.
         */
        private void findViews(View convertView) {
        }
    }

    public RedPacketDetailAdapter(Context context, String mode) {
        this.context = context;
        sendMode = mode;
    }

    /**
     * Reads the RedPacketInfo at this position, so the header row's entry must carry the summary
     * fields.
     */
    private void bindHeader(DetailsHeaderHolder header, int position) {
        String status = "";
        RedPacketInfo item = items.get(position);
        header.senderView.setText(item.fromNickName);
        header.greetingView.setText(item.redPacketGreeting);
        // With no myAmount, both the amount and its caption are hidden (8 is View.GONE); otherwise
        // they are shown (0 is View.VISIBLE).
        if (TextUtils.isEmpty(item.myAmount)) {
            header.amountView.setVisibility(8);
            header.useAmountView.setVisibility(8);
        } else {
            header.amountView.setVisibility(0);
            // The format puts a fixed currency sign before the amount, so "8.88" is shown with
            // that sign in front.
            header.amountView.setText(String.format("\uffe5%s", new Object[]{item.myAmount}));
            header.useAmountView.setVisibility(0);
        }
        // "rand" and "member" each get their own corner icon; any other type hides it.
        if ("rand".equals(item.groupMoneyType)) {
            header.randomIconView.setVisibility(0);
            header.randomIconView.setBackgroundResource(RedPacketDrawables.rp_random_icon);
        } else if ("member".equals(item.groupMoneyType)) {
            header.randomIconView.setVisibility(0);
            header.randomIconView.setBackgroundResource(RedPacketDrawables.rp_exclusive_icon);
        } else {
            header.randomIconView.setVisibility(8);
        }
        // Status 1 has four wordings. For example, with "rand" and mode "SEND" the sender text is
        // filled with totalCount, redPacketAmount and timeLength, while the receiver text gets
        // only totalCount and timeLength.
        if (item.status == 1) {
            if ("rand".equals(item.groupMoneyType)) {
                if (sendMode.equals("SEND")) {
                    // Adding "" turns totalCount into a String for its %s placeholder.
                    status = String.format(context.getString(StringResourceIds.group_money_unavailable_rand_sender), new Object[]{item.totalCount + "", item.redPacketAmount, item.timeLength});
                } else {
                    status = String.format(context.getString(StringResourceIds.group_money_unavailable_rand_receiver), new Object[]{item.totalCount + "", item.timeLength});
                }
            } else if (sendMode.equals("SEND")) {
                status = String.format(context.getString(StringResourceIds.group_money_unavailable_avg_sender), new Object[]{item.totalCount + "", item.redPacketAmount});
            } else {
                status = String.format(context.getString(StringResourceIds.group_money_unavailable_avg_receiver), new Object[]{item.totalCount + ""});
            }
        } else if (item.status == 0) {
            if (sendMode.equals("SEND")) {
                status = String.format(context.getString(StringResourceIds.group_money_available_sender), new Object[]{item.takenCount + "", item.totalCount + "", item.takenMoney, item.redPacketAmount});
            } else {
                status = String.format(context.getString(StringResourceIds.group_money_available_receiver), new Object[]{item.takenCount + "", item.totalCount + ""});
            }
        } else if (item.status == -1) {
            status = String.format(context.getString(StringResourceIds.group_money_expired), new Object[]{item.takenCount + "", item.totalCount + "", item.takenMoney, item.redPacketAmount});
        }
        header.statusView.setText(status);
        // The sender avatar is loaded only when a URL is present; otherwise the view keeps
        // whatever image it already holds.
        if (!TextUtils.isEmpty(item.fromAvatarUrl)) {
            DrawableRequestBuilder<String> load = Glide.with(context).load(item.fromAvatarUrl);
            load.error(RedPacketDrawables.rp_avatar);
            load.placeholder(RedPacketDrawables.rp_avatar);
            load.transform(new AvatarTransformation(context));
            load.into(header.avatarView);
        }
    }

    private void bindItem(ReceivedItemHolder item, int position) {
        RedPacketInfo receivedItem = items.get(position);
        item.toNameView.setText(receivedItem.toNickName);
        // The receiver's share is read from redPacketAmount and shown through the money-unit
        // format.
        item.amountView.setText(String.format(context.getString(StringResourceIds.money_detail_money_unit), new Object[]{receivedItem.redPacketAmount}));
        item.timeView.setText(DateUtils.formatSmart(receivedItem.date));
        // Writes "none" back into the RedPacketInfo itself, so the substitute URL stays for later
        // binds.
        if (TextUtils.isEmpty(receivedItem.toAvatarUrl)) {
            receivedItem.toAvatarUrl = "none";
        }
        DrawableRequestBuilder<String> load = Glide.with(context).load(receivedItem.toAvatarUrl);
        load.error(RedPacketDrawables.rp_avatar);
        load.placeholder(RedPacketDrawables.rp_avatar);
        load.transform(new AvatarTransformation(context));
        load.into(item.avatarView);
        // Packets that are not "rand" return here without touching the best marker, leaving it as
        // the layout or a reused row left it.
        if (!"rand".equals(receivedItem.groupMoneyType)) {
            return;
        }
        if (receivedItem.isBest) {
            item.bestIconView.setVisibility(0);
        } else {
            item.bestIconView.setVisibility(8);
        }
    }

    /**
     * The parameter shadows the field, hence this.items; every row is refreshed.
     */
    public void appendItems(ArrayList<RedPacketInfo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for a viewType outside 0 to 3.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_details_list_header, parent, false);
            holder = new DetailsHeaderHolder(itemView);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_details_list_item, parent, false);
            holder = new ReceivedItemHolder(itemView);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_record_list_footer, parent, false);
            holder = new RecordFooterHolder(itemView);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_details_list_footer, parent, false);
            holder = new DetailsFooterHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type as onCreateViewHolder, so each cast matches the holder created for
        // that type.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            bindHeader((DetailsHeaderHolder) holder, position);
        } else if (itemViewType == 1) {
            bindItem((ReceivedItemHolder) holder, position);
        } else if (itemViewType == 2) {
            // Footer rows have nothing to bind; the casts only confirm the holder type.
            RecordFooterHolder recordFooterHolder = (RecordFooterHolder) holder;
        } else if (itemViewType == 3) {
            DetailsFooterHolder detailsFooterHolder = (DetailsFooterHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    public void addLastItem(RedPacketInfo item) {
        items.add(item);
        // Signals only the new last row, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void addFirstItem(RedPacketInfo item) {
        items.add(0, item);
        // Inserting at 0 moves every existing row down by one; RecyclerView rebinds them as
        // needed.
        notifyItemInserted(0);
    }
}
