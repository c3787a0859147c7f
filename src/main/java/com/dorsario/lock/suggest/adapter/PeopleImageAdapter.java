/*
 * Shows a row of user avatars in a RecyclerView: each item loads its photo URL with Glide, shapes
 * it with AvatarTransformation and shows default_avatar_l until the image loads. Tapping an avatar
 * opens that user's house page when a session exists, or the login screen otherwise.
 */
package com.dorsario.lock.suggest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import chat.redpacket.AvatarTransformation;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.sesame.bean.TopicPeopleListBean;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.tjjrj.R;

import java.util.List;

public class PeopleImageAdapter extends RecyclerView.Adapter<PeopleImageAdapter.PeopleImageHolder> {
    private List<TopicPeopleListBean> people;
    private Context context;
    /**
     * Holds only the most recently created holder.
     */
    private PeopleImageHolder lastHolder;
    public PeopleImageAdapter(List<TopicPeopleListBean> people,Context context){
        this.context = context;
        this.people = people;
    }


    @Override
    public PeopleImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root gets no layout params from the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_people_image,null);
        lastHolder = new PeopleImageHolder(view);
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(PeopleImageHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.ic_item_people_image);
        DrawableTypeRequest<String> request = Glide.with(context)
                .load(people.get(position).photourl);
        request.bitmapTransform(new AvatarTransformation(context));
        request.placeholder(R.drawable.default_avatar_l);
        request.into(imageView);
        // The listener captures the position at bind time and reads people at that index when
        // tapped.
        imageView.setOnClickListener(v -> {
            if(SessionHelper.isLoggedIn(context)){
                UserSesameHouseFragment.start(context,people.get(position).userid,true);
            }else {
                LoginFragment.start(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of throwing.
        return people == null ? 0 : people.size();
    }

    class PeopleImageHolder extends RecyclerView.ViewHolder{

        public PeopleImageHolder(View itemView) {
            super(itemView);
        }
    }
}
