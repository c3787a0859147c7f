/*
 * Lists payment options in a RecyclerView, one row per PayTypeInfo, with payType choosing how the
 * row is drawn: 0 the change balance, 1 the jd_pay card entry, 2 the add_bankcard entry, 3 ali_pay
 * and 4 wx_pay. For types 0, 3 and 4 an available option gets its normal icon, the arrow, the
 * default text colours and a clickable row, while an unavailable one gets a grey icon, the
 * unselected text colour and no click. Rows are only ever appended through addPayTypes.
 */
package app.redpacket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.strings.RedPacketColors;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.PayTypeInfo;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<PayTypeInfo> payTypes = new ArrayList<>();

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * title and iconResource start as "" and 0, and a payType outside 0 to 4 keeps those values
     * for the final setText and setImageResource.
     */
    private void bindPayType(PayTypeHolder holder, int position) {
        String title = "";
        int iconResource = 0;
        PayTypeInfo info = payTypes.get(position);
        if (info.payType == 0) {
            // The my_change format string is filled with changeBalance.
            title = String.format(context.getResources().getString(StringResourceIds.my_change), new Object[]{info.changeBalance});
            if (info.changeAvailable) {
                iconResource = RedPacketDrawables.rp_change_icon;
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(holder.defaultNameColors);
                holder.itemView.setClickable(true);
            } else {
                iconResource = RedPacketDrawables.rp_change_icon_grey;
                // 8 is View.GONE.
                holder.arrowView.setVisibility(8);
                // Resources.getColor resolves the colour from the resources; defaultNameColors is
                // restored when the row is available again.
                holder.nameView.setTextColor(context.getResources().getColor(RedPacketColors.rp_text_unselected));
                holder.itemView.setClickable(false);
            }
            holder.nameView.setText(title);
            holder.iconView.setImageResource(iconResource);
            // Only the change-balance row hides the divider.
            holder.dividerView.setVisibility(8);
        } else if (info.payType == 1) {
            // Both branches build the same title from bankName and cardSuffix; only the icon, text
            // colour and clickability differ, and this unavailable branch does not change the
            // arrow.
            if (info.jdAvailable) {
                title = String.format(context.getResources().getString(StringResourceIds.jd_pay), new Object[]{info.bankName, info.cardSuffix});
                iconResource = RedPacketDrawables.rp_jd_icon;
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(holder.defaultNameColors);
                holder.itemView.setClickable(true);
                holder.nameView.setText(title);
                holder.iconView.setImageResource(iconResource);
            } else {
                title = String.format(context.getResources().getString(StringResourceIds.jd_pay), new Object[]{info.bankName, info.cardSuffix});
                holder.nameView.setTextColor(context.getResources().getColor(RedPacketColors.rp_text_unselected));
                holder.nameView.setText(title);
                iconResource = RedPacketDrawables.rp_jd_grey_icon;
                holder.itemView.setClickable(false);
                holder.iconView.setImageResource(iconResource);
            }
            // Shows singleLimit and singleDayLimit; types 3 and 4 reuse the same
            // choose_pay_jd_limit format.
            holder.limitView.setText(String.format(context.getResources().getString(StringResourceIds.choose_pay_jd_limit), new Object[]{info.singleLimit, info.singleDayLimit}));
        } else if (info.payType == 3) {
            title = context.getString(StringResourceIds.ali_pay);
            if (info.aliPayAvailable) {
                iconResource = RedPacketDrawables.rp_alipay_icon;
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(holder.defaultNameColors);
                holder.itemView.setClickable(true);
            } else {
                iconResource = RedPacketDrawables.rp_alipay_icon_gray;
                holder.arrowView.setVisibility(8);
                holder.nameView.setTextColor(context.getResources().getColor(RedPacketColors.rp_text_unselected));
                holder.itemView.setClickable(false);
            }
            holder.limitView.setText(String.format(context.getResources().getString(StringResourceIds.choose_pay_jd_limit), new Object[]{info.singleLimit, info.singleDayLimit}));
        }
        // A separate if rather than else-if, but payType 4 matches none of the earlier branches,
        // so the result is the same.
        if (info.payType == 4) {
            title = context.getString(StringResourceIds.wx_pay);
            if (info.wxPayAvailable) {
                iconResource = RedPacketDrawables.rp_wxpay_icon;
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(holder.defaultNameColors);
                holder.itemView.setClickable(true);
            } else {
                iconResource = RedPacketDrawables.rp_wxpay_icon_gray;
                holder.arrowView.setVisibility(8);
                holder.nameView.setTextColor(context.getResources().getColor(RedPacketColors.rp_text_unselected));
                holder.itemView.setClickable(false);
            }
            holder.limitView.setText(String.format(context.getResources().getString(StringResourceIds.choose_pay_jd_limit), new Object[]{info.singleLimit, info.singleDayLimit}));
        }
        // The add-card row has no availability flag: it always gets the add-card icon and hides
        // the limit line.
        if (info.payType == 2) {
            title = context.getResources().getString(StringResourceIds.add_bankcard);
            iconResource = RedPacketDrawables.rp_add_card_icon;
            holder.limitView.setVisibility(8);
        }
        // Applies the title and icon chosen above; for types 0 and 1 this repeats what their
        // branches already set.
        holder.nameView.setText(title);
        holder.iconView.setImageResource(iconResource);
    }

    /**
     * Appends without clearing, so calling it twice lists the same options twice.
     */
    public void addPayTypes(ArrayList<PayTypeInfo> payTypeInfos) {
        payTypes.addAll(payTypeInfos);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayTypeHolder(LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_choose_pay_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayType((PayTypeHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    private static class PayTypeHolder extends RecyclerView.ViewHolder {
        ImageView arrowView;
        View dividerView;
        ImageView iconView;
        /**
         * Shadows the base ViewHolder.itemView, but findViews sets it to the same row view, so
         * holder.itemView in bindPayType reaches the same view.
         */
        private View itemView;
        TextView limitView;
        TextView nameView;
        /**
         * Captured from the freshly inflated layout before any greying, so a reused holder can go
         * back to its original text colours.
         */
        ColorStateList defaultNameColors;

        PayTypeHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        private void findViews(View convertView) {
            this.itemView = convertView;
            iconView = (ImageView) convertView.findViewById(ViewIds.iv_pay_icon);
            nameView = (TextView) convertView.findViewById(ViewIds.tv_pay_type);
            defaultNameColors = nameView.getTextColors();
            limitView = (TextView) convertView.findViewById(ViewIds.tv_pay_type_limit);
            arrowView = (ImageView) convertView.findViewById(ViewIds.iv_arrow_icon);
            dividerView = convertView.findViewById(ViewIds.item_divider);
        }
    }
}
