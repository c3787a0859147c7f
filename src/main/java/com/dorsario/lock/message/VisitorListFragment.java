/*
 * Shows the current user's visitor records as a paged pull-to-refresh list. requestPage asks the
 * server for one page of visitors filtered by keyword and passes the result straight to the base
 * class's onDataLoaded. A refresh requests the given page with no keyword. Each row shows avatar,
 * nickname, signature, age, constellation, relative visit time and a gender icon. Tapping a row
 * opens that visitor's house page, and a user session event reloads the list.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.message.bean.VisitorBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.event.UserSessionEvent;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class VisitorListFragment extends PullToRefreshListFragment<VisitorBean> {
    ArrayList<VisitorBean> visitorList = new ArrayList<>();

    /**
     * The activity title comes from the visit string resource.
     */
    public static void open(Context context){
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.visit), null, VisitorListFragment.class);
        context.startActivity(intent);
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        return new VisitorListAdapter(getActivity());
    }

    /**
     * index is not sent to the server; only the user id, page and keyword are.
     */
    @Override
    protected void requestPage(String keywork, int index, int page) {
        VisitorListFragment fragment = this;
        sendRequest(ApiClient.getInstance()
                .getManageBillApi()
                .listViewers(SessionHelper
                                .getCurrentUserId(getActivity()),
                        page,
                        keywork),
                fragment::onDataLoaded,
                fragment::handleLoadError);
    }

    @Override
    protected void requestRefreshData(int page) {
        // A refresh drops any keyword, so a search filter does not survive it.
        requestPage(null, 0, page);
    }

    private class VisitorListAdapter extends ListAdapter<VisitorBean> {
        private final LayoutInflater mInflater;

        public VisitorListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The holder is created once per inflated row view and reused through its tag when the
         * view is recycled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VisitorViewHolder holder;
            if (convertView == null) {
                holder = new VisitorViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_visitor_list_item, null);

                holder.ageText = (TextView) convertView.findViewById(R.id.visitor_age);
                holder.constellationText = (TextView) convertView.findViewById(R.id.visitor_constellation);
                holder.genderImage = (ImageView) convertView.findViewById(R.id.visitor_gender);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.visitor_img);
                holder.timeText = (TextView) convertView.findViewById(R.id.visitor_time);
                holder.nickNameText = (TextView) convertView.findViewById(R.id.visitor_nick_name);
                holder.signatureText = (TextView) convertView.findViewById(R.id.visitor_signature);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.visitor_content_layout);

                convertView.setTag(holder);
            } else {
                holder = (VisitorViewHolder) convertView.getTag();
            }

            VisitorBean bean = getItem(position);

            // The holder keeps the bean it currently shows, so the click listener opens the
            // visitor for this position even after the view has been recycled.
            holder.bean = bean;
            holder.contentLayout.setOnClickListener(holder);

            // Concatenating with an empty string turns a null nickname into the text "null"
            // instead of passing null to setText.
            holder.nickNameText.setText("" + bean.getVisitorNickName());

            // The avatar loads asynchronously with a placeholder and AvatarTransformation. Calling
            // into on a recycled ImageView makes Glide cancel that view's earlier request.
            DrawableTypeRequest<String> request = Glide.with(VisitorListFragment.this.getActivity())
                    .load(bean.getVisitorImg());
            request.placeholder(R.drawable.default_avatar_l);
            request.bitmapTransform(new chat.redpacket.AvatarTransformation(VisitorListFragment.this.getActivity()));
            request.into(holder.avatarImage);

            holder.signatureText.setText("" + bean.getVisitorSignature());
            holder.ageText.setText(bean.getVisitorAge());
            holder.constellationText.setText(bean.getVisitorConstellation());
            // Visit time is in seconds and is scaled to milliseconds with a long multiply before
            // relative formatting.
            holder.timeText.setText(TimeFormatUtils.formatRelativeTime(convertView.getContext(), bean.getVisitorTime() * 1000L, false));
            // Any value other than the two codes, including null, shows the neutral icon. Calling
            // equals on the literal keeps a null gender from throwing.
            if ("0".equals(bean.getVisitorGender())) {//female
                holder.genderImage.setImageResource(R.drawable.news_female);
            } else if ("1".equals(bean.getVisitorGender())) {//male
                holder.genderImage.setImageResource(R.drawable.news_male);
            }else {
                holder.genderImage.setImageResource(R.drawable.ic_sesame_sex_none);
            }

            return convertView;
        }

        /**
         * One holder per row view, which also acts as that row's click listener.
         */
        class VisitorViewHolder implements View.OnClickListener {
            ImageView avatarImage;
            TextView nickNameText;
            TextView ageText;
            ImageView genderImage;
            TextView constellationText;
            TextView timeText;
            TextView signatureText;
            VisitorBean bean;
            RelativeLayout contentLayout;

            @Override
            public void onClick(View v) {
                // Only clicks on the content layout open the house page, using the user id of the
                // bean last bound to this holder.
                if (v.getId() == R.id.visitor_content_layout) {
                    UserSesameHouseFragment.start(VisitorListFragment.this.getActivity(), bean.getUserId(), true);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribed in onCreate, so a session change reloads the list, with false passed through
        // to requestRefresh.
        subscribeEvent(UserSessionEvent.class, userSessionEvent -> requestRefresh(false));

        setEmptyText(getString(R.string.system_message_empty));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are drawn without dividers, and this is reapplied on each resume.
        getListView().setDivider(null);
    }
}
