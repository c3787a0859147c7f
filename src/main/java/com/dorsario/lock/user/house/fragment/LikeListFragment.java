/*
 * Shows a pull-to-refresh list of the users returned by getLikeMeList, with the same row layout as
 * the follow lists plus a relative time for each entry. The home API service is fetched in
 * onCreate, and a LikeListChangedEvent forces a refresh. Each row's follow area is handled by
 * LikeConcernClickListener, and tapping the row opens that user's house page.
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
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.events.LikeListChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.bean.ConcernBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class LikeListFragment extends PullToRefreshListFragment<ConcernBean> {


    /**
     * Opens this fragment in a title-bar host activity, titled with the collection string and
     * given no arguments.
     */
    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.message_main_collection),
                null, LikeListFragment.class);
        context.startActivity(intent);
    }

    /**
     * Keeps the adapter so that onListItemClick can look up the bean at a tapped position.
     */
    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new LikeAdapter(getActivity());
        return adapter;
    }

    /**
     * A refresh requests index 0 with a null query and the base class's page size.
     */
    @Override
    protected void requestRefreshData(int pageSize) {
        requestPage(null, 0, pageSize);
    }

    private LikeAdapter adapter;
    /**
     * Assigned in onCreate and used by requestPage, so requests must wait until onCreate has run.
     */
    LockApiService2 apiService;

    /**
     * Binds ConcernBean rows into concern_like_list_item and, unlike the follow lists, fills the
     * time field as well.
     */
    class LikeAdapter extends ListAdapter<ConcernBean> {
        final LikeListFragment fragment = LikeListFragment.this;

        /**
         * Caches one row's child views; it is stored in the row's tag so recycled rows skip the
         * lookups.
         */
        private class LikeViewHolder {
            ImageView photoView;
            ImageView sexView;
            ImageView concernIcon;
            TextView nameView;
            TextView ageView;
            TextView constellationView;
            TextView summaryView;
            TextView timeView;
            RelativeLayout concernLayout;
        }

        private LayoutInflater mInflater;

        public LikeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LikeViewHolder holder;

            // Without a recycled row, a new one is inflated and its holder is tagged on; otherwise
            // the holder is read back from the tag.
            if (convertView == null) {
                holder = new LikeViewHolder();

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
                holder = (LikeViewHolder) convertView.getTag();
            }

            final ConcernBean item = getItem(position);

            // Glide fetches the avatar, crops it to a circle using the shared bitmap pool, and
            // shows the default avatar while loading.
            DrawableRequestBuilder request = Glide.with(convertView.getContext()).load(item.photoUrl);
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(convertView.getContext()).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(holder.photoView);

            // "0", "1" and "2" select the female, male and unspecified icons; any other code
            // leaves the icon from the row's earlier item.
            if ("0".equals(item.sex)) {
                holder.sexView.setImageResource(R.drawable.news_female);
            } else if ("1".equals(item.sex)) {
                holder.sexView.setImageResource(R.drawable.news_male);
            } else if ("2".equals(item.sex)) {
                holder.sexView.setImageResource(R.drawable.ic_sesame_sex_none);
            }
            // A true concern flag shows the concern_yes icon and a false one shows concern_no.
            holder.concernIcon.setImageResource(item.concern ?
                    R.drawable.sesam_hose_concern_yes : R.drawable.sesam_hose_concern_no);

            // A new listener is made per bind, so the click uses the bean now shown in this row.
            holder.concernLayout.setOnClickListener(new LikeConcernClickListener(this, item));

            holder.nameView.setText(item.nickName);
            holder.ageView.setText(item.age);
            holder.constellationView.setText(item.constellation);
            holder.summaryView.setText(item.signature);
            // The time view is made visible on every bind, since the layout it comes from is the
            // one the follow lists use with no time.
            holder.timeView.setVisibility(View.VISIBLE);
            // createTime holds seconds; the 1000L makes the product a long in milliseconds, so
            // 1500000000 becomes 1500000000000 without int overflow.
            holder.timeView.setText(TimeFormatUtils.formatRelativeTime(convertView.getContext(),
                    item.createTime * 1000L, false));
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getInstance().getHomeApi();
        // A LikeListChangedEvent forces a refresh, so the list reloads whenever that event is
        // posted.
        subscribeEvent(LikeListChangedEvent.class, event -> requestRefresh(true));
        setEmptyText(getString(R.string.no_like_to_my_people));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Opens the tapped user's house page, passing the user id and a true flag to
        // UserSesameHouseFragment.start.
        UserSesameHouseFragment.start(getContext(), adapter.getItem(position % adapter.getCount()).userId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the list divider on every resume.
        getListView().setDivider(null);
    }

    @Override
    protected void requestPage(String queryText, int i, int pageSize) {
        // Sends only the query text and page size to getLikeMeList; the rows go to onDataLoaded
        // and any failure to handleLoadError.
        sendRequest(apiService.getLikeMeList(queryText, pageSize),
                this::onDataLoaded, this::handleLoadError);
    }
}
