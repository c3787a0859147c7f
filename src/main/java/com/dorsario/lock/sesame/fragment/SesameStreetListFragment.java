/*
 * Shows a paged list of neighbourhood users, filtered by either a district or a community name
 * plus a sort key, under a header that shows the signed-in user's avatar, nickname and follow, fan
 * and like counts. The header is built by ensureHeader, filled by refreshUserInfo or getUser, and
 * their callbacks bindUser and showUserError. The flag userLoaded is true until bindUser succeeds,
 * and it decides what a header tap does. List pages come from sendRequest, which uses the page
 * counter set by resetAndLoad and loadNextPage and hands results to onDataLoaded. Follow and
 * unfollow taps on a row post a NavigationParams event that the onCreate subscriber uses to
 * refresh the header.
 */
package com.dorsario.lock.sesame.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.tjjrj.R;

public class SesameStreetListFragment extends PullToRefreshListFragment<UserSesameBean> {


    /**
     * Starts true and goes back to true after a failed user request; only a successful bindUser
     * sets it false. While it is true, a header tap reloads the user instead of opening the user's
     * own space, and refreshUserInfo shows the loading text.
     */
    private boolean userLoaded = true;
    private View header;
    private ImageView userImage;
    private TextView nameView;
    private TextView followView;
    private TextView fansView;
    private TextView loveView;
    /**
     * Zero-based page index; sendRequest turns it into an offset of page*50, so page 2 asks for
     * items 100 to 149.
     */
    private int page = 0;
    /**
     * District and community filters are kept mutually exclusive by their setters; when both are
     * empty, requestRefreshData sends no list request.
     */
    private String sortFilter = null;
    private String districtFilter = null;
    private String communityFilter = null;


    /**
     * Success callback of the user request. It returns early when the header views are not built
     * yet, so a response that arrives before ensureHeader has run is dropped. The avatar is
     * cropped to a circle, with the default avatar as placeholder, and each count is formatted
     * into its own string resource.
     */
    private void bindUser(UserSesameBean user) {
        if (nameView == null) {
            return;
        }
        // Marks the profile as loaded, which lets later header taps open the user's space.
        userLoaded = false;
        DrawableRequestBuilder<String> req = Glide.with(getContext()).load(user.photoUrl);
        req.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()));
        req.placeholder(R.drawable.default_avatar_l);
        req.into(userImage);
        nameView.setText(user.nickName);
        followView.setVisibility(View.VISIBLE);
        fansView.setVisibility(View.VISIBLE);
        loveView.setVisibility(View.VISIBLE);
        followView.setText(String.format(getString(R.string.sesame_user_my_follow),user.concernUserNum));
        fansView.setText(String.format(getString(R.string.sesame_user_my_fans),user.concernByUserNum));
        loveView.setText(String.format(getString(R.string.sesame_user_my_love),user.likeByUserNum));
    }

    /**
     * Restarts paging from the first block of 50 items, used for refreshes and for retrying from
     * the empty view.
     */
    private void resetAndLoad() {
        page = 0;
        sendRequest();
    }


    /**
     * Advances before sending, so the first load-more after a reset asks for offset 50.
     */
    private void loadNextPage() {
        page++;
        sendRequest();
    }


    /**
     * Signed-out users get the login prompt with the counts hidden and the default avatar.
     * Signed-in users get a new profile request whose result goes to bindUser or showUserError.
     */
    private void refreshUserInfo() {
        ensureHeader();
        if (!SessionHelper.isLoggedIn(getContext())) {
            nameView.setText(R.string.my_login_register);
            followView.setVisibility(View.GONE);
            fansView.setVisibility(View.GONE);
            loveView.setVisibility(View.GONE);
            userImage.setImageResource(R.drawable.default_avatar_l);
        } else {
            if (userLoaded) {
                nameView.setText(R.string.loading_msg);
            }
            sendRequest(ApiClient.getInstance().getHomeApi().getZhiMaWuUser(SessionHelper.getCurrentUserId(getContext()))
                            ,bean->bindUser(bean)
                            ,error-> showUserError(error)
            );
        }
    }

    /**
     * Builds the header only once: when the list already has a header view, the cached view fields
     * stay as they are and nothing is inflated again. This assumes no other header is added to
     * this list.
     */
    private void ensureHeader() {
        ListView lv = getListView();
        if (lv.getHeaderViewsCount() > 0) {
            return;
        }
        header = LayoutInflater.from(getContext()).inflate(R.layout.layout_sesame_list_header, lv, false);
        // Taps do nothing when signed out. When signed in, a loaded profile opens the user's own
        // space and logs two tracking events, and otherwise the tap retries the profile request.
        header.setOnClickListener(v -> {
                    if (SessionHelper.isLoggedIn(getContext())) {
                        if (!userLoaded) {//加载成功后才能添加点击事件
                            UserSesameHouseFragment.start(getContext(), SessionHelper.getCurrentUserId(getContext()), false);
                            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickOwnSpace);
                            StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.SesameStreetEntry);
                        } else {
                            refreshUserInfo();//重新加载用户信息
                        }
                    }
                }
        );
        lv.addHeaderView(header);
        userImage = (ImageView) header.findViewById(R.id.iv_sesame_user_img);
        nameView = (TextView) header.findViewById(R.id.tv_sesame_user_name);
        followView = (TextView) header.findViewById(R.id.tv_sesame_my_follow);
        fansView = (TextView) header.findViewById(R.id.tv_sesame_my_fans);
        loveView = (TextView) header.findViewById(R.id.tv_sesame_my_love);
    }

    /**
     * Unlike refreshUserInfo, this neither checks the login state nor touches the header first. It
     * also asks the base list to refresh, so the profile and the list reload together.
     */
    private void getUser() {
        sendRequest(ApiClient.getInstance().getHomeApi().getZhiMaWuUser(SessionHelper.getCurrentUserId(getContext()))
                    ,bean->bindUser(bean)
                    ,error->showUserError(error)
        );
        requestRefresh(true);//重新加载数据
    }


    /**
     * Error callback of the profile request; it returns early if the header is not built. It sets
     * userLoaded so the next header tap retries.
     */
    private void showUserError(Throwable e) {
        if (nameView == null) {
            return;
        }
        userLoaded = true;
        CommonEmptyView emptyView = getEmptyView();
        // A TaskException carries a server description, which the empty view shows and which makes
        // a tap on the empty view restart paging. Any other error shows the generic error state.
        if (e instanceof TaskException) {
            emptyView.showEmpty();
            emptyView.setEmptyText(((TaskException) e).desc);
            emptyView.setOnClickListener((v) -> {
                resetAndLoad();
            });
        } else {
            emptyView.showError();
        }
        nameView.setText(R.string.default_request_error);
        followView.setVisibility(View.GONE);
        fansView.setVisibility(View.GONE);
        loveView.setVisibility(View.GONE);
    }

    /**
     * The only place list data is requested. The page size of 50 here must match the multiplier of
     * the offset, or pages would overlap or leave gaps.
     */
    private void sendRequest() {
        sendRequest(ApiClient.getInstance().getHomeApi().getUserList(communityFilter,districtFilter
                                    ,sortFilter,50,page*50)
                    ,this::onDataLoaded
                    ,this::handleLoadError
        );
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new StreetListAdapter();
    }

    /**
     * Moves mState from 0 to 1 before the base class handles the page; other values pass through
     * unchanged.
     */
    @Override
    public void onDataLoaded(PageResult result) {
        if (mState == 0) {
            mState = 1;
        }
        super.onDataLoaded(result);
        // For signed-out users, load-more is closed with (false, true) after every page, the same
        // call requestPage makes.
        if (!SessionHelper.isLoggedIn(getContext())) {
            getLoadMoreContainer().loadMoreFinish(false, true);
        }
    }

    public void resetLoadState() {
        finishLoading(false);
    }

    /**
     * Refresh hook of the base list; every refresh restarts from page 0.
     */
    @Override
    protected void requestRefreshData(int dataType) {
        //未设置街道或小区筛选时不请求
        if (TextUtils.isEmpty(districtFilter) && TextUtils.isEmpty(communityFilter)) {
            return;
        }
        resetAndLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every NavigationParams, including the ones this fragment posts after a follow
        // or unfollow, so the header counts are always re-read. getUser, which also reloads the
        // list, runs only when the event came from some other class.
        subscribeEvent(NavigationParams.class, (p) -> {
            refreshUserInfo();//关注和取消关注后更新
            if (p.getFrom() == SesameStreetListFragment.class){
                return;
            }
            getUser();
        });
        // A login-state event reloads both the profile and the list.
        subscribeEvent(LoginBeanHolder.class, (h) -> {
            getUser();
        });
        // Turned off here, so the list loads only when requestRefresh is called or a page is
        // requested.
        setAutoRefresh(false);//关闭自动刷新
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = getListView();
        lv.setDividerHeight(0);//设置item间的间隔间距
        lv.setBackgroundResource(R.color.bg_sesame_list);//设置背景色
        setLoadMoreEnabled(true);//显示更多按钮
        // Builds the header and starts the first profile request as soon as the list view exists.
        refreshUserInfo();
    }

    /**
     * Ignores the keyword, pageIndex and pageSize it is given; paging follows this fragment's own
     * page counter and fixed page size of 50.
     */
    @Override
    protected void requestPage(String keyword, int pageIndex, int pageSize) {
        //未登录时，设置显示更多
        if (!SessionHelper.isLoggedIn(getContext())) {
            // Ends the loading state of the base class before closing load-more, so no spinner
            // stays up for a page that is never requested.
            resetLoadState();
            getLoadMoreContainer().loadMoreFinish(false, true);
            return;
        }
        loadNextPage();
    }

    /**
     * 设置按小区或街道名字筛选，同时必须清除另一种筛选方式的关键字
     */
    public void setDistrictFilter(String districtName) {
        districtFilter = districtName;
        communityFilter = null;
    }

    public void setCommunityFilter(String communityName) {
        districtFilter = null;
        communityFilter = communityName;
    }

    public void setSortFilter(String sortType) {
        sortFilter = sortType;
        requestRefresh(true);
    }


    /**
     * Row adapter for the user list; each row is bound from its UserSesameBean and its buttons
     * change that same bean in place.
     */
    private class StreetListAdapter extends ListAdapter<UserSesameBean> {

        private LayoutInflater mInflater;

        public StreetListAdapter() {
            mInflater = LayoutInflater.from(SesameStreetListFragment.this.getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sesame_street_list, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }

        /**
         * One holder per recycled row. It handles clicks for the row and its three buttons, and
         * item always points at the bean most recently bound to it.
         */
        class ItemViewHolder implements View.OnClickListener {
            private TextView nameView;
            private TextView distanceView;
            private TextView introView;
            private TextView tagsView;
            private ImageView avatarView;
            private TextView followButton;
            private TextView loveButton;
            private TextView messageButton;
            private UserSesameBean item;

            public ItemViewHolder(View root) {
                nameView = (TextView) root.findViewById(R.id.tv_sesame_user_name);
                distanceView = (TextView) root.findViewById(R.id.tv_sesame_user_distance);
                introView = (TextView) root.findViewById(R.id.tv_sesame_user_intro);
                tagsView = (TextView) root.findViewById(R.id.tv_sesame_user_tags);
                avatarView = (ImageView) root.findViewById(R.id.iv_sesame_user_img);
                followButton = (TextView) root.findViewById(R.id.sesame_item_tv_follow);
                loveButton = (TextView) root.findViewById(R.id.sesame_item_tv_love);
                messageButton = (TextView) root.findViewById(R.id.sesame_item_tv_message);
                followButton.setOnClickListener(this);
                loveButton.setOnClickListener(this);
                messageButton.setOnClickListener(this);
                root.setOnClickListener(this);

            }

            /**
             * Turns an epoch time in milliseconds into a relative label by working in float
             * seconds. Examples: 90 s gives the one-minute label, 7300 s gives hours-ago with 2,
             * 10 days (864000 s) gives the one-week label, 20 days gives weeks-ago with 2, and 31
             * days or more gives the one-month label. A time in the future makes delta negative,
             * so it falls under the just-now case.
             */
            private String formatTime(final long timeMilli) {
                float delta = System.currentTimeMillis() - timeMilli;
                delta /= 1000;
                if (delta < 5) {
                    return getString(R.string.time_just_now);
                }
                if (delta < 60) {
                    return String.format(getString(R.string.time_seconds_ago), (int) delta);
                }
                if (delta < 60 * 2) {
                    return getString(R.string.time_one_minute_ago);
                }
                if (delta < 60 * 60) {
                    return String.format(getString(R.string.time_minutes_ago), (int) (delta / 60f));
                }
                if (delta < 60 * 60 * 2) {
                    return getString(R.string.time_one_hour_ago);
                }
                if (delta < 60 * 60 * 24) {
                    return String.format(getString(R.string.time_hours_ago), (int) (delta / 60f / 60f));
                }
                if (delta < 60 * 60 * 24 * 2) {
                    return getString(R.string.time_one_day_ago);
                }
                if (delta < 60 * 60 * 24 * 7) {
                    return String.format(getString(R.string.time_days_ago), (int) (delta / 60f / 60f / 24f));
                }
                if (delta < 60 * 60 * 24 * 7 * 2) {
                    return getString(R.string.time_one_week_ago);
                }
                if (delta < 60 * 60 * 24 * 31) {
                    return String.format(getString(R.string.time_weeks_ago), (int) (delta / 60f / 60f / 24f / 7f));
                }
                return getString(R.string.time_one_month_ago);
            }

            /**
             * Opens the login screen as a side effect and returns false when signed out, so every
             * row click is gated on login.
             */
            private boolean isLogin() {
                if (!SessionHelper.isLoggedIn(SesameStreetListFragment.this.getContext())) {
                    LoginFragment.start(SesameStreetListFragment.this.getContext());
                    return false;
                }
                return true;
            }

            /**
             * Fills every view of the row, because a recycled row still holds the previous user's
             * state.
             */
            public void bind(UserSesameBean user) {
                item = user;
                nameView.setText(user.nickName);
                // actionTime is multiplied by 1000L as a long, so formatTime receives milliseconds
                // and the product does not overflow int.
                distanceView.setText(formatTime(user.actionTime * 1000L));
                Drawable drawable2;
                // Only "1" and "0" map to gendered icons; null or any other value gets the neutral
                // icon.
                if ("1".equals(user.sex)) {//是男生
                    drawable2 = getResources().getDrawable(R.drawable.ic_sesame_man);
                } else if ("0".equals(user.sex)) {//是女的
                    drawable2 = getResources().getDrawable(R.drawable.ic_sesame_women);
                } else {//性别为空
                    drawable2 = getResources().getDrawable(R.drawable.ic_sesame_sex_none);
                }
                // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon
                // is given its intrinsic minimum size first; the same pattern repeats for the
                // follow and like icons.
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2
                        .getMinimumHeight());
                introView.setCompoundDrawables(drawable2, null, null, null);//把图放在文字前
                if (TextUtils.isEmpty(user.constellation) &&
                        TextUtils.isEmpty(user.distance) &&
                        TextUtils.isEmpty(user.job)) {
                    introView.setText(R.string.user_job_not_set);
                } else {
                    // Each non-empty part starts with its own separator, so the text begins with
                    // one. The distance part opens a colored font tag, and the job part begins
                    // with the matching closing tag.
                    Spanned html = Html.fromHtml(
                            (TextUtils.isEmpty(user.constellation) ? "" : "  |  " + user.constellation)
                                    + (TextUtils.isEmpty(user.distance) ? "" : "  |  <font color='#00CBC5'>" + user.distance)
                                    + (TextUtils.isEmpty(user.job) ? "" : "</font>  |  " + user.job));
                    introView.setText(html);
                }
                // Labels are joined with three spaces. A null array and an empty array both show
                // the nothing-left text.
                if (user.labels != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < user.labels.length; i++) {
                        sb.append(user.labels[i]).append("   ");
                    }

                    tagsView.setText(TextUtils.isEmpty(sb) ? getString(R.string.nothing_left) : sb);
                } else {
                    tagsView.setText(R.string.nothing_left);
                }
                DrawableRequestBuilder<String> req = Glide.with(SesameStreetListFragment.this.getContext()).load(user.photoUrl);
                req.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(SesameStreetListFragment.this.getContext()).getBitmapPool()));
                req.placeholder(R.drawable.default_avatar_l);
                req.into(avatarView);

                //关注按钮
                if (user.concern) {
                    Drawable followDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_follow_selected);
                    followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable
                            .getMinimumHeight());
                    followButton.setCompoundDrawables(followDrawable, null, null, null);
                    followButton.setText(R.string.followed);
                } else {
                    Drawable followDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_follow_selector);
                    followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable
                            .getMinimumHeight());
                    followButton.setCompoundDrawables(followDrawable, null, null, null);
                    followButton.setText(R.string.follow);
                }
                //喜欢按钮
                if (user.liked) {
                    Drawable loveDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_love_selected);
                    loveDrawable.setBounds(0, 0, loveDrawable.getMinimumWidth(), loveDrawable
                            .getMinimumHeight());
                    loveButton.setCompoundDrawables(loveDrawable, null, null, null);
                } else {
                    Drawable loveDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_love_selector);
                    loveDrawable.setBounds(0, 0, loveDrawable.getMinimumWidth(), loveDrawable
                            .getMinimumHeight());
                    loveButton.setCompoundDrawables(loveDrawable, null, null, null);
                }
            }

            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.card_sesame_list_item:
                        UserSesameHouseFragment.start(SesameStreetListFragment.this.getContext(), item.userId, true);
                        StatsReporter.reportEventValue(SesameStreetListFragment.this.getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickTheirSpace);
                        break;
                    case R.id.sesame_item_tv_follow:
                        // Toggles based on the bean's current state. On success the button and
                        // item.concern are updated in place, so later rebinds show the new state
                        // without reloading the list.
                        if (item.concern) {
                            sendRequest(ApiClient.getInstance().getHomeApi().cancelConcern(item.userId)
                                    ,k->{
                                                dismissProgress();
                                                Drawable followDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_follow_selector);
                                                followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable
                                                        .getMinimumHeight());
                                                followButton.setCompoundDrawables(followDrawable, null, null, null);
                                                followButton.setText(R.string.follow);
                                                item.concern = false;
                                                StatsReporter.reportEventValue(SesameStreetListFragment.this.getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickUnfollow);
                                                // Posting with this class as the source makes the
                                                // onCreate subscriber refresh only the header counts
                                                // and skip the full list reload.
                                                EventBus dispatcher = EventBus.getDefault();
                                                NavigationParams params = new NavigationParams();
                                                params.setFrom(SesameStreetListFragment.class);
                                                dispatcher.post(params);
                                            }
                                            ,error->{
                                                    dismissProgress();
                                                    ToastUtil.show(getString( R.string.operation_failed_please_try_again_later),SesameStreetListFragment.this.getContext());
                                                }
                            );//取消关注
                        } else {
                            sendRequest(ApiClient.getInstance().getHomeApi().concern(item.userId)
                                    ,k->{
                                        dismissProgress();
                                        Drawable followDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_follow_selected);
                                        followDrawable.setBounds(0, 0, followDrawable.getMinimumWidth(), followDrawable.getMinimumHeight());
                                        followButton.setCompoundDrawables(followDrawable, null, null, null);
                                        followButton.setText(R.string.followed);
                                        item.concern = true;
                                        StatsReporter.reportEventValue(SesameStreetListFragment.this.getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickFollow);
                                        EventBus dispatcher = EventBus.getDefault();
                                        NavigationParams params = new NavigationParams();
                                        params.setFrom(SesameStreetListFragment.class);
                                        dispatcher.post(params);
                                    }
                                    ,error->{
                                        dismissProgress();
                                        ToastUtil.show(getString( R.string.operation_failed_please_try_again_later),SesameStreetListFragment.this.getContext());
                                    }
                            );//关注
                        }
                        break;
                    case R.id.sesame_item_tv_love:
                        // Likes only go one way: an already-liked user gets the already-liked
                        // toast and no request is sent.
                        if (item.liked) {
                            ToastUtil.show(getString( R.string.you_have_been_like_today),SesameStreetListFragment.this.getContext());
                        } else {
                            sendRequest(ApiClient.getInstance().getHomeApi().like(item.userId)
                                               ,admireUserResult->
                                                {
                                                        Drawable loveDrawable = getResources().getDrawable(R.drawable.ic_sesame_list_love_selected);
                                                        loveDrawable.setBounds(0, 0, loveDrawable.getMinimumWidth(), loveDrawable.getMinimumHeight());
                                                        loveButton.setCompoundDrawables(loveDrawable, null, null, null);
                                                        // Updating the bean keeps the liked icon when the
                                                        // row is rebound.
                                                        item.liked = true;
                                                        StatsReporter.reportEventValue(SesameStreetListFragment.this.getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickLike);
                                                    }
                                               ,e->{
                                                        // Makes the like button clickable again after a
                                                        // failed like request.
                                                        loveButton.setClickable(true);
                                                        ToastUtil.showError(e,SesameStreetListFragment.this.getContext());
                                                }
                            );//喜欢
                        }
                        break;
                    case R.id.sesame_item_tv_message:
                        // Opens a chat with the row's user; signed-out users never get here
                        // because of the login check above.
                        ChatActivity.startChat(getActivity(), item.userId, 1);
                        StatsReporter.reportEventValue(SesameStreetListFragment.this.getContext(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickLeaveMessage);
                        break;
                }
            }
        }

    }
}
