/*
 * Renders topics in a list, each row showing the topic wrapped in # signs, its intro and an
 * optional image. Items come from the ListAdapter base through getItem. A holder stored in each
 * row's tag is reused, but its views are looked up again on every call.
 */
package com.dorsario.lock.suggest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.tjjrj.R;

public class TopicListAdapter extends ListAdapter<TopicBean> {

    private Context context;
    public  TopicListAdapter(Context context){
        this.context = context;
    }

    class TopicItemHolder{
        ImageView imageView;
        TextView titleView;
        TextView contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItemHolder holder;
        View view;
        if(convertView == null){
            holder = new TopicItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.topic_list_item,null);
            view.setTag(holder);
        }else {
            holder = (TopicItemHolder)convertView.getTag();
            view = convertView;
        }
        holder.imageView = (ImageView)view.findViewById(R.id.topic_img);
        holder.titleView = (TextView) view.findViewById(R.id.topic_title);
        holder.contentView = (TextView)view.findViewById(R.id.topic_content);
        // A topic "abc" is shown as "#abc#".
        holder.titleView.setText("#"+getItem(position).topic+"#");
        holder.contentView.setText(getItem(position).intro);
        // TextUtils.isEmpty treats null and "" alike, so both take the clearing branch.
        if(!TextUtils.isEmpty(getItem(position).imageUrl)) {
            DrawableTypeRequest<String> stringRequest = Glide.with(context)
                    .load(getItem(position).imageUrl);
            stringRequest.placeholder(R.drawable.footmart_image);
            stringRequest.into(holder.imageView);
        } else {
            // Clearing both the pending Glide request and the drawable keeps a recycled row from
            // showing the image of the topic it last displayed.
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        return view;
    }
}
