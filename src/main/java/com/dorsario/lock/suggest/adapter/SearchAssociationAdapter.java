/*
 * Backs a ListView of search suggestions, one TopicBean per row showing its topic text. getView
 * reuses a recycled row through the holder stored in its tag, so the text view is looked up only
 * when a row is first inflated.
 */
package com.dorsario.lock.suggest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.tjjrj.R;

import java.util.List;

public class SearchAssociationAdapter extends BaseAdapter {
    private List<TopicBean> topics;
    private LayoutInflater mInflater;

    public SearchAssociationAdapter(Context context,List<TopicBean> topics){
        this.topics = topics;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // topics must not be null; the list is held by reference, so its changes show once the
        // adapter is notified.
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAssociationHolder holder;
        if(convertView == null){
            holder = new SearchAssociationHolder();
            convertView = mInflater.inflate(R.layout.search_association_list_item,null);
            holder.contentView = (TextView)convertView.findViewById(R.id.search_association_content);
            convertView.setTag(holder);
        }else {
            holder = (SearchAssociationHolder)convertView.getTag();
        }
        TopicBean bean = topics.get(position);
        holder.contentView.setText(bean.topic);
        return convertView;
    }

    private class SearchAssociationHolder{
        TextView contentView;
    }

}
