/*
 * Binds a list of MendReplyBean replies to list rows, each using one row layout that holds two
 * alternative sections, only one of which is shown per row. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, chooses the section from the bean's isAdmin flag, and loads
 * the photo with Glide as a circle-cropped image. setData replaces the whole backing list and asks
 * the list to redraw.
 */
package com.dorsario.lock.user.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class MendReplyAdapter extends ListAdapter<MendReplyBean> {
    private Context mContext;

    public MendReplyAdapter(Context context){
        // mData comes from the superclass; starting it as an empty list lets setData clear and
        // refill it without a null check.
        mData=new ArrayList<>();
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen only when no recycled row is offered; recycled rows
        // already carry their holder in the tag set below.
        if(convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_query_content,null);

            viewHolder.supplementLayout = (RelativeLayout) convertView.findViewById(R.id.rl_buchong);
            viewHolder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_huifu);
            viewHolder.replyText = (TextView) convertView.findViewById(R.id.repair_reply_item_txt_content);
            viewHolder.replyImage = (ImageView) convertView.findViewById(R.id.repair_reply_item_img);
            viewHolder.workText = (TextView) convertView.findViewById(R.id.repair_work_item_txt_content);
            viewHolder.workImage = (ImageView) convertView.findViewById(R.id.repair_reply_work_img);

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        MendReplyBean bean=getItem(position);

        // Both sections get their visibility set on every call, because a recycled row may have
        // shown the other section last time.
        if (bean.isAdmin) {
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            viewHolder.supplementLayout.setVisibility(View.GONE);
            viewHolder.workText.setText(bean.content);
            // Loading into the row's image view lets Glide swap out an earlier load for a recycled
            // row; the placeholder shows until the photo arrives.
            DrawableRequestBuilder request = Glide.with(mContext).load(bean.photoUrl);
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(mContext).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(viewHolder.workImage);
        } else {
            viewHolder.supplementLayout.setVisibility(View.VISIBLE);
            viewHolder.replyLayout.setVisibility(View.GONE);
            viewHolder.replyText.setText(bean.content);
            DrawableRequestBuilder request = Glide.with(mContext).load(bean.photoUrl);
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(mContext).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(viewHolder.replyImage);
        }

        return convertView;
    }

    /**
     * The given list's items are copied into mData, so later changes to the caller's list do not
     * reach the adapter; a null list fails in addAll.
     */
    public void setData(List list){
        mData.clear();
        mData.addAll(list);

        notifyDataSetChanged();
    }
    /**
     * Caches the row's six child views so findViewById runs once per inflated row rather than on
     * every bind.
     */
    private class ViewHolder{

        RelativeLayout supplementLayout;
        RelativeLayout replyLayout;
        TextView replyText;
        ImageView replyImage;
        TextView workText;
        ImageView workImage;

    }
}
