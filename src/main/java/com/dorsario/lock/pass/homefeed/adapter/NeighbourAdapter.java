/*
 * Binds NewNeighbour records to the rows of a list of recently joined members. getView reuses a
 * row's NeighbourViewHolder through the view tag. bind then fills the name, a relative join time,
 * a sex icon beside an intro line built from constellation, distance and job, a tag line from
 * labels, the village name and a circle-cropped avatar loaded by Glide. Each holder keeps the last
 * bound neighbour, so a row tap can open that user's house page by userId.
 */
package com.dorsario.lock.pass.homefeed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.pass.homefeed.domain.NewNeighbour;
import com.dorsario.lock.pass.homefeed.time.TimeAgo;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.tjjrj.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NeighbourAdapter extends ListAdapter<NewNeighbour> {
    private Context mContext;
    private LayoutInflater mInflater;

    public NeighbourAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry a holder in their tag, so child views are looked up once per
        // inflated row; bind sets every one of the six views, so nothing from a previous position
        // stays visible.
        NeighbourViewHolder holder=null;
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_new_members,parent,false);
            holder=new NeighbourViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (NeighbourViewHolder) convertView.getTag();
        }

        NewNeighbour item=getItem(position);
        holder.bind(item);
        return convertView;
    }

    class NeighbourViewHolder implements View.OnClickListener {
        private TextView nameView,distanceView,introView,tagsView,positionView;
        private ImageView avatarView;

        private NewNeighbour neighbour;

        public NeighbourViewHolder(View convertView){
            nameView= (TextView) convertView.findViewById(R.id.tv_sesame_user_name);
            distanceView= (TextView) convertView.findViewById(R.id.tv_sesame_user_distance);
            introView= (TextView) convertView.findViewById(R.id.tv_sesame_user_intro);
            tagsView= (TextView) convertView.findViewById(R.id.tv_sesame_user_tags);
            avatarView= (ImageView) convertView.findViewById(R.id.iv_sesame_user_img);
            positionView= (TextView) convertView.findViewById(R.id.sesame_item_tv_position);
            convertView.setOnClickListener(this);
        }

        public void bind(NewNeighbour neighbour){
            this.neighbour=neighbour;
            nameView.setText(neighbour.nickName);
            // Insert_Time is treated as seconds and multiplied by 1000, because formatRelativeTime
            // compares against the current time in milliseconds.
            distanceView.setText(TimeAgo.formatRelativeTime(mContext, neighbour.Insert_Time*1000));

            Drawable drawable;
            // sex "1" picks the male icon, "0" the female icon, and anything else, including null,
            // the neutral icon.
            if ("1".equals(neighbour.sex)){
                drawable=mContext.getResources().getDrawable(R.drawable.ic_sesame_man);
            }else if ("0".equals(neighbour.sex)){
                drawable=mContext.getResources().getDrawable(R.drawable.ic_sesame_women);
            }else {
                drawable=mContext.getResources().getDrawable(R.drawable.ic_sesame_sex_none);
            }
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            introView.setCompoundDrawables(drawable,null,null,null);

            // The placeholder string is shown only when constellation, distance and job are all
            // null or empty; otherwise each non-empty part is appended after a "  |  " separator
            // and the result is parsed as HTML so the distance shows in color.
            if (TextUtils.isEmpty(neighbour.constellation) && TextUtils.isEmpty(neighbour.distance)
                    && TextUtils.isEmpty(neighbour.job)){
                introView.setText(R.string.user_job_not_set);
            }else {
                Spanned text = Html.fromHtml(
                        ((TextUtils.isEmpty(neighbour.constellation)) ?"":("  |  "+neighbour.constellation)) +
                        ((TextUtils.isEmpty(neighbour.distance)) ?"":("  |  <font color='#00CBC5'>"+neighbour.distance)) +
                        ((TextUtils.isEmpty(neighbour.job)) ?"":("</font>  |  "+neighbour.job)));
                introView.setText(text);
            }

            // Each label is followed by three spaces; an empty labels array leaves the builder
            // empty and falls back to nothing_left, as a null array does.
            if (neighbour.labels != null){
                StringBuilder builder=new StringBuilder();
                for (int i = 0; i < neighbour.labels.length; i++) {
                    builder.append(neighbour.labels[i]);
                    builder.append("   ");
                }
                tagsView.setText(TextUtils.isEmpty(builder)?mContext.getString(R.string.nothing_left):builder);
            }else {
                tagsView.setText(R.string.nothing_left);
            }

            positionView.setText(neighbour.VillageName);

            String url=neighbour.photoUrl;
            // Glide loads photoUrl into the avatar, crops it to a circle and shows
            // default_avatar_l until the image arrives; into() on a recycled ImageView replaces
            // that view's earlier request, so a reused row does not keep the previous photo.
            DrawableRequestBuilder<String> builder = Glide.with(mContext)
                    .load(url);
            builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(mContext).getBitmapPool()));
            builder.placeholder(R.drawable
                    .default_avatar_l);
            builder.into(avatarView);
        }

        @Override
        public void onClick(View v) {
            // Navigation happens only when the clicked view's id is card_sesame_list_item; a click
            // on a view with any other id does nothing.
            switch (v.getId()){
                case R.id.card_sesame_list_item:
                    UserSesameHouseFragment.start(mContext,neighbour.userId,true);
                    break;
            }
        }
    }
}
