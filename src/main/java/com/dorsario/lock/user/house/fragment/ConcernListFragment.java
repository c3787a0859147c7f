/*
 * Shows a pull-to-refresh list of the users the current user follows, each row with a circular
 * avatar, a sex icon, a follow icon and profile text. The API service is fetched in onCreate; a
 * refresh asks for the first page with no query, and the loaded ConcernBean list reaches the
 * adapter through onDataLoaded. A NavigationParams event forces a refresh. Tapping a row opens
 * that user's house page, while taps on the row's follow area go to ConcernClickListener.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.tjjrj.R;

public class ConcernListFragment extends com.dorsario.lock.fragments.PullToRefreshListFragment<ConcernBean> {
    private ConcernAdapter adapter;
    private String selectedUserId;


    /**
     * Opens this fragment inside a title-bar host activity, titled with the follow string and
     * given no argument bundle.
     */
    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.follow),
                null, ConcernListFragment.class);
        context.startActivity(intent);
    }

    /**
     * The adapter is also kept in a field so that onListItemClick can map a tapped position back
     * to its bean.
     */
    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new ConcernAdapter(getActivity());
        return adapter;
    }

    /**
     * A refresh reloads from index 0 with no query text, using the page size supplied by the base
     * class.
     */
    @Override
    protected void requestRefreshData(int pageSize) {
        requestPage(null, 0, pageSize);
    }

    /**
     * Assigned in onCreate, and requestPage dereferences it, so no page may be requested before
     * onCreate has run.
     */
    LockApiService2 apiService;

    /**
     * Binds ConcernBean rows into the concern_like_list_item layout, reusing inflated rows through
     * a holder stored in the view tag.
     */
    class ConcernAdapter extends ListAdapter<ConcernBean> {
        final ConcernListFragment fragment = ConcernListFragment.this;

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups; timeView is
         * looked up but never filled in this list.
         */
        class ConcernViewHolder {
            ImageView photoView;
            ImageView sexView;
            ImageView concernIcon;
            TextView nameView;
            TextView ageView;
            TextView constellationView;
            TextView summaryView;
            TextView timeView;
            RelativeLayout concernLayout;

            private ConcernViewHolder() {}
        }

        private LayoutInflater mInflater;

        public ConcernAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConcernViewHolder holder;

            // A null convertView means no recycled row is available, so a new one is inflated and
            // tagged with its holder; otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ConcernViewHolder();

                convertView = mInflater.inflate(R.layout.concern_like_list_item, null);
                holder.photoView = (ImageView) convertView.findViewById(R.id.sesame_user_photo);
                holder.sexView = (ImageView) convertView.findViewById(R.id.sesame_user_sex);
                holder.concernIcon = (ImageView) convertView.findViewById(R.id.iv_sesame_user_concern);
                holder.nameView = (TextView) convertView.findViewById(R.id.sesame_user_name);
                holder.ageView = (TextView) convertView.findViewById(R.id.sesame_user_age);
                holder.constellationView = (TextView) convertView.findViewById(R.id.sesame_user_constellation);
                holder.summaryView = (TextView) convertView.findViewById(R.id.sesame_user_summary);
                holder.timeView = (TextView) convertView.findViewById(R.id.sesame_user_time);
                holder.concernLayout = (RelativeLayout) convertView.findViewById(R.id.sesame_user_concern);

                convertView.setTag(holder);
            } else {
                holder = (ConcernViewHolder) convertView.getTag();
            }

            final ConcernBean item = getItem(position);

            // Glide loads the avatar, crops it to a circle using the shared bitmap pool, and shows
            // the default avatar until the image arrives.
            DrawableRequestBuilder request = Glide.with(convertView.getContext()).load(item.photoUrl);
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(convertView.getContext()).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(holder.photoView);

            // Sex codes map as "0" female, "1" male and "2" unspecified; any other value,
            // including null, leaves the image the row already had, which on a recycled row came
            // from an earlier item.
            if ("0".equals(item.sex)) {
                holder.sexView.setImageResource(R.drawable.news_female);
            } else if ("1".equals(item.sex)) {
                holder.sexView.setImageResource(R.drawable.news_male);
            } else if ("2".equals(item.sex)){
                holder.sexView.setImageResource(R.drawable.ic_sesame_sex_none);
            }

            holder.concernIcon.setImageResource(item.concernme ?
                    R.drawable.sesam_hose_concern_all : R.drawable.sesam_hose_concern_yes);

            holder.concernIcon.setImageResource(item.concern ?
                    R.drawable.sesam_hose_concern_yes : R.drawable.sesam_hose_concern_no);//重置背景。
            holder.nameView.setText(item.nickName);
            holder.ageView.setText(item.age);
            holder.constellationView.setText(item.constellation);
            holder.summaryView.setText(item.signature);
            selectedUserId = item.userId;
            // A new listener is made on every bind, capturing this row's bean and holder so that
            // the follow action works on the item now shown.
            holder.concernLayout.setOnClickListener(new ConcernClickListener(this, item, holder));
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must be set before the subscription below, since the refresh it triggers
        // goes through requestPage.
        apiService = ApiClient.getInstance().getHomeApi();//关注
        subscribeEvent(NavigationParams.class, event -> requestRefresh(true));
        setEmptyText(getString(R.string.no_attention_to_my_people));
    }


    /**
     * Opens the tapped user's house page, passing that user's id and a true flag to
     * UserSesameHouseFragment.start.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        UserSesameHouseFragment.start(getContext(), adapter.getItem(position).userId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The divider is removed on every resume, so the rows are drawn with no separator lines.
        getListView().setDivider(null);
    }

    @Override
    protected void requestPage(String queryText, int i, int pageSize) {
        // Only the query text and page size go to getMyConcernList; the results are handed to
        // onDataLoaded and any failure to handleLoadError.
        sendRequest(apiService.getMyConcernList(queryText, pageSize), this::onDataLoaded, this::handleLoadError);
    }
}
