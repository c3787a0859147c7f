/*
 * Fills one cell of the family ranking grid. Each cell shows the entry's 1-based rank, its
 * nickname when present, its tag name, and a circle-cropped avatar that Glide loads with a default
 * placeholder. Cells are inflated from a fixed layout, recycling does nothing, and clicks go to
 * the base grid's handling.
 */
package com.dorsario.lock.statistic;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.tjjrj.R;

class FamilyRankGridAdapter extends BaseGridLayout<Panel.RankList> {

    final FamilyRankFragment.FamilyRankAdapter adapter;

    FamilyRankGridAdapter(FamilyRankFragment.FamilyRankAdapter adapter,Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void setItemView(View itemView, Panel.RankList item, int position) {
        TextView genderTv = (TextView) itemView.findViewById(R.id.position);
        // Positions are zero-based, so the item at position 0 shows "1" and the one at position 4
        // shows "5".
        genderTv.setText("" + (position + 1));
        // An empty or null nickname leaves the name view unchanged, so it keeps whatever text it
        // already held.
        if (!TextUtils.isEmpty(item.userNick)) {
            TextView ageTv = (TextView) itemView.findViewById(R.id.name);
            ageTv.setText(item.userNick);
        }
        TextView numTv = (TextView) itemView.findViewById(R.id.tag);
        numTv.setText(item.tagName);
        ImageView avatarIm = (ImageView) itemView.findViewById(R.id.userPic);
        DrawableRequestBuilder builder = com.bumptech.glide.Glide.with(adapter.mContext).load(item.picUrl);
        // The circle crop draws its bitmaps from Glide's shared bitmap pool, and the placeholder
        // shows until the picture arrives.
        builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(adapter.mContext).getBitmapPool()));
        builder.placeholder(R.drawable.default_avatar_l);
        builder.into(avatarIm);
    }

    @Override
    public void recycleItemView(View itemView) {

    }

    @Override
    public View getItemView() {
        // Inflating with no parent means the root's layout_ attributes in the XML are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.ll_show_open_data_family_item, null);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
    }
}
