/*
 * Binds family ranking entries into rows of a grid-style layout built by its base class:
 * getItemView inflates one row, and setItemView fills it with the rank number, nickname, tag and a
 * circular avatar. OpenDoorDataAdapter creates it for the family panel and supplies the context
 * used for image loading.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.tjjrj.R;

class FamilyRankAdapter extends BaseGridLayout<Panel.RankList> {
    final OpenDoorDataAdapter parentAdapter;

    FamilyRankAdapter(OpenDoorDataAdapter parentAdapter, Context context) {
        super(context);
        this.parentAdapter = parentAdapter;
    }

    @Override
    public void setItemView(View root, Panel.RankList item, int position) {
        TextView leftView = (TextView) root.findViewById(R.id.position);
        leftView.setText(item.rankNo);
        // An empty or null nickname leaves the name view with whatever text it already had.
        if(!TextUtils.isEmpty(item.userNick)) {
            TextView centerView = (TextView) root.findViewById(R.id.name);
            centerView.setText(item.userNick);
        }
        TextView rightView = (TextView) root.findViewById(R.id.tag);
        rightView.setText(item.tagName);
        ImageView userPicView = (ImageView) root.findViewById(R.id.userPic);
        // Glide is tied to the parent adapter's context, and the avatar is cropped to a circle
        // using Glide's shared bitmap pool. The default avatar is shown until the image arrives.
        DrawableRequestBuilder request = Glide.with(parentAdapter.mContext).load(item.picUrl);
        request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(parentAdapter.mContext).getBitmapPool()));
        request.placeholder(R.drawable.default_avatar_l);
        request.into(userPicView);//加载图片
    }

    @Override
    public void recycleItemView(View view) {


    }

    @Override
    public View getItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.ll_show_open_data_family_item,null);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
    }
}
