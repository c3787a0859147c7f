/*
 * Backs a RecyclerView of received red-packet records, where each RedPacketInfo's itemType picks
 * the row kind: 0 a summary header, 1 a received-packet row, 2 a loading footer. Header and footer
 * are entries in the same private list as ordinary records, so getItemViewType, onCreateViewHolder
 * and onBindViewHolder all index that one list by adapter position. Callers can change the list
 * only through addItems, appendRecord, prependRecord and removeItem, and each of these sends the
 * matching change notification. Avatars load asynchronously through Glide with a shared
 * placeholder and an AvatarTransformation.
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
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class ReceivedRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide requests, which start from this context rather than the parent view's.
     */
    private Context context;
    /**
     * Name shown in the header; the record itself supplies no name there.
     */
    private String defaultName;
    /**
     * Avatar for the header only; rows use each record's fromAvatarUrl instead.
     */
    private String avatarUrl;

    /**
     * Adapter position equals list index, including header and footer entries, so every insert or
     * remove must be followed by a notification at the same index.
     */
    private ArrayList<RedPacketInfo> records = new ArrayList<>();


    public ReceivedRecordAdapter(Context context, String userName, String avatarUrl) {
        this.context = context;
        this.avatarUrl = avatarUrl;

        // TextUtils.isEmpty treats null and "" alike, so either gives the "[unknown]" label.
        if (TextUtils.isEmpty(userName)) {
            defaultName = "[unknown]";
        } else {
            defaultName = userName;
        }
    }

    /**
     * Totals come from the record at this position, while name and avatar come from the adapter's
     * own fields.
     */
    private void bindHeader(ReceivedHeaderHolder holder, int position) {
        RedPacketInfo item = records.get(position);
        holder.nameText.setText(defaultName);
        // totalMoney is concatenated after the yuan sign with no number formatting.
        holder.amountText.setText("￥" + item.totalMoney);
        holder.countText.setText(String.valueOf(item.totalCount));
        holder.bestCountText.setText(String.valueOf(item.bestCount));

        // With no URL no request is made, and the ImageView is left as it was.
        if (!TextUtils.isEmpty(avatarUrl)) {
            // error, placeholder and transform are set on the builder before into(), which starts
            // the load into the view.
            DrawableRequestBuilder<String> thumbnail = Glide.with(context).load(avatarUrl);
            thumbnail.error(RedPacketDrawables.rp_avatar);
            thumbnail.placeholder(RedPacketDrawables.rp_avatar);
            thumbnail.transform(new AvatarTransformation(context));
            thumbnail.into(holder.avatarView);
        }
    }

    private void bindItem(ReceivedItemHolder holder, int position) {
        RedPacketInfo item = records.get(position);
        // The record's date is turned into display text by DateUtils.formatSmart.
        holder.timeText.setText(DateUtils.formatSmart(item.date));
        // %s takes the value's string form, so an amount of 8.88 shows as "8.88元".
        holder.amountText.setText(String.format("%s元", item.redPacketAmount));
        holder.nameText.setText(item.toNickName);
        // "rand" shows the random badge, "member" the exclusive badge, and any other value hides
        // it; each branch sets visibility because recycled holders keep the previous row's state.
        if (item.groupMoneyType.equals("rand")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(RedPacketDrawables.rp_random_icon);
        } else if (item.groupMoneyType.equals("member")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(RedPacketDrawables.rp_exclusive_icon);
        } else {
            holder.randomIcon.setVisibility(View.GONE);
        }

        holder.messageText.setText(item.moneyMessage);
        // An empty URL is replaced by "none" and written back into the record, so a request is
        // still issued and the placeholder and error drawable still apply.
        if (TextUtils.isEmpty(item.fromAvatarUrl)) {
            item.fromAvatarUrl = "none";
        }
        DrawableRequestBuilder<String> thumbnail = Glide.with(context).load(item.fromAvatarUrl);
        thumbnail.error(RedPacketDrawables.rp_avatar);
        thumbnail.placeholder(RedPacketDrawables.rp_avatar);
        thumbnail.transform(new AvatarTransformation(context));
        thumbnail.into(holder.avatarView);
    }

    /**
     * position must be a valid index, or ArrayList.remove throws; the notification follows the
     * removal so the RecyclerView sees the new size.
     */
    public void removeItem(int position) {
        records.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the whole batch and redraws every row rather than reporting an inserted range.
     */
    public void addItems(ArrayList<RedPacketInfo> items) {
        records.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * attachToRoot is false because the RecyclerView attaches item views itself; parent is passed
     * only for layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_received_record_list_header, parent, false);
            holder = new ReceivedHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_received_record_list_item, parent, false);
            holder = new ReceivedItemHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(RedPacketLayouts.rp_record_list_footer, parent, false);
            holder = new ReceivedFooterHolder(view);
        }

        return holder;
    }

    /**
     * The type is read again from the record, so each cast matches the holder the RecyclerView
     * created for that same type; the footer needs no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            ReceivedHeaderHolder header = (ReceivedHeaderHolder) holder;
            bindHeader(header, position);
        } else if (type == 1) {
            ReceivedItemHolder item = (ReceivedItemHolder) holder;
            bindItem(item, position);
        } else if (type == 2) {
            ReceivedFooterHolder footer = (ReceivedFooterHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * The record's own itemType field drives layout choice; an out-of-range position throws from
     * ArrayList.get.
     */
    @Override
    public int getItemViewType(int position) {
        return records.get(position).itemType;
    }

    /**
     * The new index is size minus one after the add: a list of 5 becomes 6 and the RecyclerView is
     * told about index 5.
     */
    public void appendRecord(RedPacketInfo item) {
        records.add(item);
        notifyItemInserted(records.size() - 1);
    }

    /**
     * Inserting at 0 shifts every existing entry down by one, including any header already at
     * index 0.
     */
    public void prependRecord(RedPacketInfo item) {
        records.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Looks up the header views once at creation so each bind only sets values.
     */
    private static class ReceivedHeaderHolder extends RecyclerView.ViewHolder {

        TextView nameText, countText, amountText, bestCountText;
        ImageView avatarView;

        ReceivedHeaderHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            nameText = (TextView) view.findViewById(ViewIds.tv_username);
            countText = (TextView) view.findViewById(ViewIds.tv_received_count);
            amountText = (TextView) view.findViewById(ViewIds.tv_received_money_amount);
            avatarView = (ImageView) view.findViewById(ViewIds.iv_avatar);
            bestCountText = (TextView) view.findViewById(ViewIds.tv_best_count);
        }
    }

    /**
     * Row views, including the badge that bindItem shows or hides per record.
     */
    private static class ReceivedItemHolder extends RecyclerView.ViewHolder {

        TextView nameText, amountText, timeText, messageText;
        ImageView avatarView, randomIcon;

        ReceivedItemHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            nameText = (TextView) view.findViewById(ViewIds.tv_money_to_user);
            amountText = (TextView) view.findViewById(ViewIds.tv_item_money_amount);
            timeText = (TextView) view.findViewById(ViewIds.tv_time);
            messageText = (TextView) view.findViewById(ViewIds.tv_item_money_msg);
            avatarView = (ImageView) view.findViewById(ViewIds.iv_record_avatar_icon);
            randomIcon = (ImageView) view.findViewById(ViewIds.iv_random_icon);
        }

    }

    /**
     * Holds the footer's text view; nothing writes to it, so it shows what the layout defines.
     */
    private static class ReceivedFooterHolder extends RecyclerView.ViewHolder {

        TextView loadingText;

        ReceivedFooterHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            loadingText = (TextView) view.findViewById(ViewIds.tv_loading_msg);
        }

    }
}
