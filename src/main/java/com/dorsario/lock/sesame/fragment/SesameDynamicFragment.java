/*
 * Shows a paged pull-to-refresh list of feed entries in one of two modes. It shows friends' trends
 * when launched with the "extra.friends.trends" argument, and otherwise entries for the current
 * house filter. Refresh and page requests both go to the matching loader with a page size of 50,
 * and results end in the base class's onDataLoaded. Each row records clickedPosition before
 * opening the details screen (request 258) or the reply screen (request 257). onActivityResult
 * then uses that position to update the reply count or like state in place. A NoOpCallback event
 * subscription forces a refresh and is released in onDestroyView.
 */
package com.dorsario.lock.sesame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.sesame.bean.DynamicBean;
import com.dorsario.lock.navigation.NoOpCallback;
import com.dorsario.lock.social.span.TopicClickSpan;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.user.house.view.MyGridLayout;
import com.dorsario.lock.user.myorder.UserIndiviualityFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

/**
 * 芝麻界面的动态列表
 */
public class SesameDynamicFragment extends PullToRefreshListFragment<DynamicBean> {

    /**
     * Opens this list in friends mode inside a TitleBarFragmentActivity with the friends-trends
     * title. The boolean argument is what onViewCreated reads to turn on friendsMode.
     */
    public static void start(Context context) {
        Bundle args = new Bundle();
        args.putBoolean("extra.friends.trends", true);
        String title = context.getString(R.string.friends_trends_title);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, title,
                args, SesameDynamicFragment.class));
    }

    /**
     * Assigned in onViewCreated; every loader uses it, so no request may run before the view is
     * created.
     */
    private LockApiService2 sesameService;

    /**
     * Kept so onDestroyView can drop the event subscription made in onViewCreated.
     */
    private Subscription eventSubscription;

    /**
     * Set only from the launch arguments in onViewCreated. It picks the loader for both refresh
     * and paging.
     */
    private boolean friendsMode = false;
    /**
     * friendFilter and houseFilter are mutually exclusive: each setter below clears the other.
     */
    private String friendFilter = null;
    /**
     * Passed as the second argument of openFootmark; it stays null until setHouseFilter is called.
     */
    private String houseFilter = null;

    /**
     * Kept so onActivityResult can reach the adapter's update methods. It is null until
     * createAdapter runs.
     */
    private SesameDynamicAdapter mAdapter = null;

    @Override
    protected PageAdapter createAdapter(Context context) {
        mAdapter = new SesameDynamicAdapter();
        return mAdapter;
    }

    protected String getStatsTitle() {
        return "动态列表";
    }

    /**
     * The refresh type is not consulted: either mode reloads from the start by passing a null page
     * key.
     */
    @Override
    protected void requestRefreshData(int type) {
        if (friendsMode) {
            loadFriendsTrends(null);
        } else {
            loadHouseTrends(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 257 comes back from the reply screen opened by the comment button. One successful
        // reply adds exactly one to the clicked row's count.
        if (requestCode == 257) {
            mAdapter.incrementReplyCount();
        } else if (requestCode == 258) {
            int replyCount = data.getIntExtra("extra.comment.sum", -1);
            boolean danced = data.getBooleanExtra("extra.liked", false);
            mAdapter.applyResult(replyCount, danced);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the event subscription so a refresh event can no longer reach a fragment
        // without a view.
        unsubscribeEvent(eventSubscription);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched before the subscription and the auto-refresh setting below, because either can
        // start a request.
        sesameService = ApiClient.getInstance().getHomeApi();

        // Any NoOpCallback event reloads the list with a forced refresh.
        eventSubscription = subscribeEvent(NoOpCallback.class, noOpCallback -> {
            requestRefresh(true);
        });

        Bundle bundle = getArguments();
        // Auto refresh is turned on only in friends mode. House mode leaves it off and loads only
        // when a refresh or page is requested.
        if (bundle != null && bundle.getBoolean("extra.friends.trends")) {
            friendsMode = true;
            setAutoRefresh(true);
        } else {
            setAutoRefresh(false);
        }
    }

    /**
     * The page key comes from the base class and a null key means the first page, as
     * requestRefreshData shows. The page number and request type are not passed on.
     */
    @Override
    protected void requestPage(String pageKey, int page, int requestType) {
        if (friendsMode) {
            loadFriendsTrends(pageKey);
        } else {
            loadHouseTrends(pageKey);
        }
    }

    private void loadFriendsTrends(String pageKey) {
        // Asks for 50 entries after pageKey. Results go straight to the base class, and failures
        // go to handleLoadError.
        sendRequest(sesameService.getFriendsTrends(pageKey, 50), this::onDataLoaded, this::handleLoadError);
    }

    private void loadHouseTrends(String pageKey) {
        // The first openFootmark argument is always null here. The house filter and page key
        // decide which entries come back, 50 at a time.
        sendRequest(sesameService.openFootmark(null, houseFilter, 50, pageKey), this::deliverData,
                this::handleLoadError);
    }

    /**
     * Forwards a page of house entries to the base class unchanged.
     */
    private void deliverData(PageResult<DynamicBean> ret){
        onDataLoaded(ret);
    }

    /**
     * Binds each feed entry to a footmark_list_item row and keeps the per-row state that outlives
     * a single bind. That state is the last clicked position and the cached count format strings.
     */
    private class SesameDynamicAdapter extends ListAdapter<DynamicBean> {
        private LayoutInflater mInflater;

        /**
         * Stays -1 until a row's body or comment button is tapped. incrementReplyCount and
         * applyResult read the item at this index, so they rely on one of those taps having
         * happened first.
         */
        private int clickedPosition = -1;

        /**
         * Both format strings are loaded from resources on the first bind and then reused for
         * every row.
         */
        private String praiseFormat = null;
        private String commentFormat = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DynamicViewHolder dynamicViewHolder;
            // A fresh row is inflated and its holder stored as the view's tag. A recycled row
            // reuses that holder, and bind overwrites everything it shows.
            if (convertView == null) {
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(getContext());
                }
                convertView = mInflater.inflate(R.layout.footmark_list_item, null);
                dynamicViewHolder = new DynamicViewHolder(convertView);
                convertView.setTag(dynamicViewHolder);
            } else {
                dynamicViewHolder = (DynamicViewHolder) convertView.getTag();
            }
            dynamicViewHolder.bind(position);
            return convertView;
        }

        /**
         * Changes the bean in place and redraws, so the list shows the new count without reloading
         * from the server.
         */
        void incrementReplyCount() {
            DynamicBean trend = getItem(clickedPosition);
            trend.replyNum++;
            notifyDataSetChanged();
        }

        /**
         * A count above zero replaces the stored one; -1 or 0 leaves it. The like count rises only
         * when the entry was not yet liked and the details screen reports a like. For example,
         * favour false with favourNum 4 becomes favour true with 5, and returning again leaves it
         * at 5.
         */
        void applyResult(int replyCount, boolean danced) {
            DynamicBean trend = getItem(clickedPosition);
            if (replyCount > 0) {
                trend.replyNum = replyCount;
            }
            if (!trend.favour && danced) {
                trend.favour = danced;
                trend.favourNum++;
            }
            notifyDataSetChanged();
        }

        /**
         * Holds one row's views. Its listeners are set once but read the position field, which
         * bind updates on each reuse, so they always act on the row's current entry.
         */
        private class DynamicViewHolder {
            private final ImageView photoImage;

            private final TextView nameText;

            private final TextView positionText;

            private final TextView timeText;

            private final TextView contentText;

            private final TextView praiseText;

            private final TextView commentCountText;

            private final MyGridLayout picGrid;

            private final ImageButton praiseButton;

            private final ImageButton commentButton;

            private final View footmarkLayout;

            /**
             * -1 until the first bind; the body and avatar listeners depend on it.
             */
            private int position = -1;

            public DynamicViewHolder(View itemView) {
                photoImage = (ImageView) itemView.findViewById(R.id.user_footmark_photo);
                nameText = (TextView) itemView.findViewById(R.id.user_footmark_name);
                positionText = (TextView) itemView.findViewById(R.id.user_footmark_position);
                timeText = (TextView) itemView.findViewById(R.id.user_footmark_time);
                contentText = (TextView) itemView.findViewById(R.id.user_footmark_constant);
                praiseText = (TextView) itemView.findViewById(R.id.user_footmark_zambia_num);
                commentCountText = (TextView) itemView.findViewById(R.id.user_footmark_comment_num);
                picGrid = (MyGridLayout) itemView.findViewById(R.id.ll_pic_gridview);
                picGrid.setVerticalScrollBarEnabled(false);
                praiseButton = (ImageButton) itemView.findViewById(R.id.user_footmark_zambia);
                commentButton = (ImageButton) itemView.findViewById(R.id.user_footmark_comment);
                footmarkLayout = itemView.findViewById(R.id.layout_footmark);

                // 进入详情
                itemView.setOnClickListener(v -> {
                    // Stored first so that, when the details screen returns with code 258,
                    // applyResult updates this row.
                    clickedPosition = position;
                    DynamicBean trend = getItem(position);
                    UserFootprintDetailsFragment.startForResult(getOuterFragment(),
                            trend.footmarkId, 258);
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ViewFootprintDetail, TrackingLabels.ClickSocialServicesNews);
                });

                // 进入他的公馆
                photoImage.setOnClickListener(v -> {
                    // Opens the author's house page. The last argument is true when the entry's
                    // author is not the signed-in user.
                    DynamicBean trend = getItem(position);
                    if (trend == null) {
                        return;
                    }
                    String myUserId = SessionHelper.getCurrentUserId(getContext());
                    String author = trend.userId;
                    UserSesameHouseFragment.start(getContext(), trend.userId, !author.equals(myUserId));
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickTheirSpace);
                });
            }

            /**
             * Fills every part of the row from the entry at position, and stores that position for
             * the listeners.
             */
            public void bind(int position) {
                this.position = position;
                final DynamicBean trend = getItem(position);

                DrawableRequestBuilder<String> drawableTypeRequest =
                        Glide.with(getContext()).load(trend.photoUrl);
                // The avatar is cropped to a circle using Glide's shared bitmap pool, and the
                // default avatar shows until the image loads.
                drawableTypeRequest.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                drawableTypeRequest.placeholder(R.drawable.default_avatar_l);
                drawableTypeRequest.into(photoImage);

                nameText.setText(trend.nickName);
                if(TextUtils.isEmpty(trend.issueAddress)) {
                    positionText.setVisibility(View.GONE);
                } else {
                    positionText.setVisibility(View.VISIBLE);
                    positionText.setText(trend.issueAddress);
                }
                if (trend.createTime > 0) {
                    // createTime is in seconds and the formatter takes milliseconds, so
                    // 1,500,000,000 s becomes 1,500,000,000,000 ms.
                    timeText.setText(TimeFormatUtils.formatRelativeTime(getContext(), trend.createTime * 1000, false));
                }
                if(TextUtils.isEmpty(trend.details)){
                    // Without details the whole text block is hidden rather than left empty.
                    footmarkLayout.setVisibility(View.GONE);
                }else{
                    footmarkLayout.setVisibility(View.VISIBLE);
                    // Matches a topic wrapped in hash marks. In "go #hiking# now" only "#hiking#"
                    // matches. Because the body may not contain '#' and is matched lazily, "#a#
                    // #b#" gives two topics, not one.
                    String regularExpression = "#([^#]+?)#";
                    highlightTopics(contentText, trend.details, regularExpression, getContext());
                }
                if (TextUtils.isEmpty(praiseFormat)) {
                    praiseFormat = getOuterFragment().getString(R.string.praise);
                }
                praiseText.setText(String.format(praiseFormat, trend.favourNum));
                if (TextUtils.isEmpty(commentFormat)) {
                    commentFormat = getOuterFragment().getString(R.string.article_comments);
                }
                commentCountText.setText(String.format(commentFormat, trend.replyNum));
                // An entry already liked shows the pressed icon and ignores taps. The else
                // branch's setOnClickListener makes the button clickable again on rows recycled
                // from a liked entry.
                if (trend.favour) {
                    praiseButton.setImageResource(R.drawable.report_other_sesame_pressed);
                    praiseButton.setClickable(false);
                } else {
                    praiseButton.setImageResource(R.drawable.footmark_zambia);
                    praiseButton.setOnClickListener(v -> {
                        StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.ThumbsUp);
                        showWaitingProgress();
                        // Sends a like as a reply with empty text fields and a type of 1. The
                        // button, icon, bean and count change only after the server answers.
                        sendRequest(sesameService.replyFootmark(trend.footmarkId, "", "", 1), ret -> {
                            dismissProgress();
                            praiseButton.setClickable(false);
                            praiseButton.setImageResource(R.drawable.report_other_sesame_pressed);
                            // The liked flag and the pre-incremented count stay in the bean, so
                            // later binds show them too.
                            trend.favour = true;
                            // The pre-increment makes the displayed number include this like: 4
                            // becomes 5.
                            praiseText.setText(String.format(praiseFormat, ++trend.favourNum));
                            ToastUtil.show(getString(R.string.have_succeeded_to_your_friends), getContext());
                        });
                    });
                }
                commentButton.setOnClickListener(v -> {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.Comment);
                    // Stored so that a successful reply (code 257) increments this row's count.
                    clickedPosition = position;
                    UserIndiviualityFragment.startReplyForResult(SesameDynamicFragment.this,
                            257, trend.footmarkId);
                });
                List<String> pics = trend.images;
                // The image grid shows only when the entry has at least one image URL; a null or
                // empty list hides it.
                if (pics != null && pics.size() > 0) {
                    picGrid.setVisibility(View.VISIBLE);
                    picGrid.setIsShowAll(false);
                    picGrid.setUrlList(trend.images);
                    // Tapping a thumbnail opens the full-screen preview at that index over the
                    // same list.
                    picGrid.setOnItemClickListener((index, url, list) -> {
                        openPreview(index, list);
                    });
                } else {
                    picGrid.setVisibility(View.GONE);
                }
            }

            /**
             * Marks every topic match in content with a clickable span covering the whole match,
             * hash marks included. The span receives the matched text. LinkMovementMethod must be
             * set on the view, or the spans never receive taps.
             */
            private void highlightTopics(TextView text, String content, String regularExpression, Context context) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                Pattern pattern = Pattern.compile(regularExpression, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    int start = matcher.start(0);
                    int end = matcher.end(0);
                    TopicClickSpan clickLin = new TopicClickSpan(matcher.group(), context, null);
                    builder.setSpan(clickLin, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setText(builder);
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }

            /**
             * Wraps each URL in an ImageInfo, keeping its order, so index still points to the
             * tapped image. It then opens the preview screen with a fade-in transition. A null
             * list opens nothing.
             */
            private void openPreview(int position, List<String> images) {
                if (null == images) {
                    return;
                }
                ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.url = images.get(i);
                    imageInfoList.add(imageInfo);
                }
                Intent intent = new Intent(getContext(), PreviewImageActivity.class);
                intent.putExtra("data", imageInfoList);
                intent.putExtra("index", position);
                getContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
            }
        }

        /**
         * Gives nested holder code a direct reference to the fragment for resources and starting
         * screens for a result.
         */
        final SesameDynamicFragment getOuterFragment() {
            return SesameDynamicFragment.this;
        }
    }

    /**
     * Clears houseFilter, so a later house load runs without a house filter.
     */
    public void setFriendFilter(String userId) {
        friendFilter = userId;
        houseFilter = null;
    }

    /**
     * Clears friendFilter. The new house id takes effect on the next house load, whether a refresh
     * or a page request.
     */
    public void setHouseFilter(String houseId) {
        friendFilter = null;
        houseFilter = houseId;
    }
}
