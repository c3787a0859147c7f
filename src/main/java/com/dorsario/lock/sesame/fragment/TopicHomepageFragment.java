/*
 * Shows one topic's page: a header with the topic image, title, intro and a horizontal strip of
 * participants, above a paged pull-to-refresh list of footprint posts for that topic. The topic
 * key comes from the launch arguments. requestPage fetches footprints for that key, and
 * bindTopicData fills the header from each response before handing the posts to onDataLoaded.
 * Actions that need a session start login with request code 257 when signed out and set a pending
 * flag plus targetUserId, which onActivityResult reads to resume the action. Returning from
 * posting (code 704) refreshes the list, and so do the two subscribed events.
 */
package com.dorsario.lock.sesame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.EllipsizeTextView;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.social.span.TopicClickSpan;
import com.dorsario.lock.suggest.adapter.PeopleImageAdapter;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.event.EventTypeC;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.bean.TopicFootprintBean;
import com.dorsario.lock.user.house.bean.FootprintListBean;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.user.house.view.MyGridLayout;
import com.dorsario.lock.user.myorder.UserIndiviualityFragment;
import com.dorsario.tjjrj.R;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicHomepageFragment extends PullToRefreshListFragment<FootprintListBean> implements View.OnClickListener {

    /**
     * Home API service set in onCreate and used for footprint pages and praise requests.
     */
    private LockApiService2 requestService;
    private ImageButton leftBackButton;
    private View titleBarView;
    private RecyclerView topicPeopleRecycler;
    private View headerView;
    private TextView titleText;
    private EllipsizeTextView leadView;
    private TextView leadShortView;
    /**
     * Bean from the "topicid" argument; it is also passed to every TopicClickSpan built for the
     * post texts.
     */
    private TopicBean topicBean;
    private String topicName;
    /**
     * Key sent with each page request. It is topicBean.id, replaced by the "topic" argument with
     * every '#' removed when that argument is non-empty, so "#travel#" becomes "travel". It stays
     * null if neither argument is given.
     */
    private String mTopic;
    private CommonListItemView joinTopicItem;
    private Button partakeButton;
    private ImageView mTopicImage;
    private AppTitleBar titleBar;
    private FootprintAdapter adapter;
    /**
     * At most one pending flag is acted on per login result. They are checked in the order
     * comment, details, release, house; each is cleared when it is acted on, and all of them when
     * a login is cancelled.
     */
    private boolean pendingCommentAction = false;
    private boolean pendingDetailsAction = false;
    private boolean pendingReleaseAction = false;
    private boolean pendingHouseAction = false;
    /**
     * Id passed on by a resumed action: the author's userId for an avatar tap, and the footmarkId
     * for comment and row taps. The release action does not use it.
     */
    private String targetUserId;

    /**
     * Ignores its parameter. It inflates the participants header into the list view as a
     * non-selectable header and keeps it GONE until bindTopicData receives a non-null participant
     * list. It needs getListView(), so it runs after super.onViewCreated.
     */
    private void addView(View view) {
        ListView listView = getListView();
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_topic_people, listView, false);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView, null, false);
        topicPeopleRecycler = (RecyclerView) headerView.findViewById(R.id.item_topic_people);
        joinTopicItem = (CommonListItemView) headerView.findViewById(R.id.jion_topic);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal LinearLayoutManager lays the participant avatars out in one scrolling row.
        topicPeopleRecycler.setLayoutManager(mLayoutManager);
    }

    /**
     * Binds the title, intro, image and partake views from the fragment layout and routes their
     * clicks to onClick. It then retunes the margins of the shared empty and error views for this
     * screen.
     */
    private void initHeaderViews(View view) {
        partakeButton = (Button) view.findViewById(R.id.btn_partake);
        titleText = (TextView) view.findViewById(R.id.topic_title);
        leadView = (EllipsizeTextView) view.findViewById(R.id.topic_lead);
        leadShortView = (TextView) view.findViewById(R.id.topic_lead1);
        mTopicImage = (ImageView) view.findViewById(R.id.topic_image);

        leadView.setOnClickListener(this);
        leadShortView.setOnClickListener(this);
        partakeButton.setOnClickListener(this);

        CommonEmptyView emptyView = getEmptyView();
        View imageView = emptyView.findViewById(R.id.empty_image);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // Subtracts from the existing top margin instead of setting it, so each call moves the
        // empty image up by another common_height. It is called once, from onViewCreated.
        layoutParams1.topMargin -= getResources().getDimensionPixelOffset(R.dimen.common_height);
        imageView.setLayoutParams(layoutParams1);
        FrameLayout errorView = emptyView.getErrorView();
        View errorLayout = errorView.findViewById(R.id.layout_error);
        View textErrorLayout = errorView.findViewById(R.id.layout_text_error);
        View refreshTextView = errorView.findViewById(R.id.refresh);
        View errorTextView = errorView.findViewById(R.id.tv_error);
        View noNetworkLayout = errorView.findViewById(R.id.layout_reason);
        View noNetworkText = errorView.findViewById(R.id.tv_error2);
        // Padding order is left, top, right, bottom; only the top gets length_5dp.
        errorLayout.setPadding(0/*left*/, getResources().getDimensionPixelOffset(R.dimen.length_5dp)/*top*/, 0/*right*/, 0/*bottom*/);
        LinearLayout.LayoutParams textErrorLayoutLayoutParams = (LinearLayout.LayoutParams)textErrorLayout.getLayoutParams();
        textErrorLayoutLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.btn_height_code);
        textErrorLayout.setLayoutParams(textErrorLayoutLayoutParams);
        LinearLayout.LayoutParams refreshTextViewLayoutParams = (LinearLayout.LayoutParams)refreshTextView.getLayoutParams();
        refreshTextViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.length_3dp);
        refreshTextView.setLayoutParams(refreshTextViewLayoutParams);
        LinearLayout.LayoutParams errorTextViewLayoutParams = (LinearLayout.LayoutParams)errorTextView.getLayoutParams();
        errorTextViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.length_3dp);
        errorTextView.setLayoutParams(errorTextViewLayoutParams);
        LinearLayout.LayoutParams layoutReasonLayoutParams = (LinearLayout.LayoutParams)noNetworkLayout.getLayoutParams();
        layoutReasonLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.length_3dp);
        noNetworkLayout.setLayoutParams(layoutReasonLayoutParams);
        LinearLayout.LayoutParams noNetworkTextLayoutParams = (LinearLayout.LayoutParams)noNetworkText.getLayoutParams();
        noNetworkTextLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.length_3dp);
        noNetworkText.setLayoutParams(noNetworkTextLayoutParams);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Rows are built by the inner FootprintAdapter, which reads and writes this fragment's
        // pending flags and targetUserId.
        adapter = new FootprintAdapter(getContext());
        return adapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_topic_homepage;
    }

    @Override
    protected void requestRefreshData(int requestLocation) {
        // A refresh is a page request with a null cursor, which asks for the first page.
        requestPage(null, 0, requestLocation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login drops its pending action, so a later login runs only the action that
        // asked for it.
        if (resultCode != Activity.RESULT_OK){
            pendingCommentAction = pendingDetailsAction = pendingReleaseAction = pendingHouseAction = false;
            return;
        }
        // 257 is the login started by any signed-out action, and 704 is the posting screen started
        // from partake or a resumed release.
        switch (requestCode){
            // The if-else chain runs at most one action per login, even if several flags were set
            // by earlier taps.
            case 257:
                // Continue the action that was waiting for the login
                if (pendingCommentAction) {
                    pendingCommentAction = false;
                    UserIndiviualityFragment.startReply(getActivity(), targetUserId);
                } else if (pendingDetailsAction) {
                    pendingDetailsAction = false;
                    UserFootprintDetailsFragment.start(getContext(), targetUserId);
                } else if (pendingReleaseAction) {
                    pendingReleaseAction = false;
                    // The title is shown as "#topic#" by bindTopicData, so removing every '#'
                    // yields the bare topic name for the new post. Before the first response
                    // arrives, the title still holds whatever the layout set.
                    ReleaseFootprintFragment.startWithTopic(TopicHomepageFragment.this, titleText.getText().toString().replace(
                            "#",""), 704);
                } else if (pendingHouseAction) {
                    pendingHouseAction = false;
                    UserSesameHouseFragment.start(getContext(), targetUserId, true);
                }
                break;
            case 704:
                requestRefresh(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the partake button, the intro views and the custom title bar's back button have
        // this fragment as their listener.
        switch (v.getId()) {
            case R.id.btn_partake:
                // Signed in, the user posts at once; otherwise the release is parked behind a
                // login.
                if (SessionHelper.isLoggedIn(getContext())) {
                    ReleaseFootprintFragment.startWithTopic(TopicHomepageFragment.this, titleText.getText().toString().replace(
                            "#",""), 704);
                } else {
                    pendingReleaseAction = true;
                    LoginFragment.startForResultNoExtras(this, 257);
                }
                break;
            case R.id.left_title_bar:
                getActivity().onBackPressed();
                break;
            // The ellipsized intro and the full intro swap visibility, so tapping either one
            // toggles between the two forms.
            case R.id.topic_lead:
                leadView.setVisibility(View.GONE);
                leadShortView.setVisibility(View.VISIBLE);
                break;
            case R.id.topic_lead1:
                leadShortView.setVisibility(View.GONE);
                leadView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is fetched here, before the view exists, so it is ready for the first page
        // request.
        requestService = ApiClient.getInstance().getHomeApi();
        // Any EventTypeC event reloads the list, together with the header that each response
        // rebinds.
        subscribeEvent(EventTypeC.class, eventTypeC -> requestRefresh(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both tweaks run on every resume, so they also override anything the base class set after
        // the view was created.
        getListView().setDivider(null);
        getEmptyView().setCustomEmptyView(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each NavigationParams event also triggers a reload.
        subscribeEvent(NavigationParams.class, data -> {
            requestRefresh(false);
        });

        // Assumes the arguments bundle is present, as launch always supplies one; the bean can
        // still be null when the page was opened by name only.
        topicBean = getArguments().getParcelable("topicid");
        if(topicBean != null){
            mTopic = topicBean.id;
        }

        topicName = getArguments().getString("topic");
        // A non-empty topic name takes precedence over the bean's id.
        if(!TextUtils.isEmpty(topicName)){
            mTopic = topicName.replace("#", "");
        }

        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.no_color));
        titleBarView = View.inflate(getActivity(), R.layout.title_bar_image_tip, null);
        leftBackButton = (ImageButton) titleBarView.findViewById(R.id.left_title_bar);
        leftBackButton.setImageResource(R.drawable.sesame_house_back);
        // Back-button clicks in the custom title view come to onClick as left_title_bar.
        titleBar.setCustomView(titleBarView, this);

        // Runs after mTopic is resolved, because the stats map below reports mTopic as "Id".
        initHeaderViews(view);
        addView(view);
        Map<String, String> map = new HashMap<>();
        map.put("Id", mTopic);
        StatsReporter.reportEventWithParams(getContext(), TrackingLabels.ClickHomeTopic, TrackingLabels.EnterTopic, map);
    }

    @Override
    protected void requestPage(String page, int id, int requestLocation) {
        // page is the cursor taken from the previous response's pagekey, or null for the first
        // page; id is not used. Each success goes through bindTopicData before it reaches the
        // list.
        sendRequest(requestService.getTopicFootprints(mTopic, page, requestLocation),
                result -> bindTopicData(result),
                this::handleLoadError
        );

    }

    /**
     * Either argument may be null. TopicListFragment passes a bean and no name, so the page keys
     * its requests on the bean's id.
     */
    public static void launch(Context context, TopicBean topicBean, String topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("topicid", topicBean);
        bundle.putString("topic", topic);
        Intent intent = CommonFragmentActivity.createIntent(context, bundle, TopicHomepageFragment.class);
        context.startActivity(intent);
    }

    /**
     * Every page response, not only the first, rebinds the header: participants, the joined count,
     * image, title and intro. It also reports the topic to stats again before passing the posts
     * on.
     */
    private void bindTopicData(TopicFootprintBean result) {
        // A raw PageResult is used here only to hold the participant list for the null check and
        // the adapter.
        PageResult pageResult = new PageResult<>();
        pageResult.userList = result.topicPeopleListBeen;
        if (pageResult.userList != null) {
            headerView.setVisibility(View.VISIBLE);
            PeopleImageAdapter peopleImageAdapter = new PeopleImageAdapter(pageResult.userList, getContext());
            if (result.userTotal == null) {
                joinTopicItem.setRightText("");
            } else {
                // A total of 12 is shown as "12人"; a null total leaves the right text empty rather
                // than showing "null人".
                joinTopicItem.setRightText(result.userTotal + "人");
            }
            topicPeopleRecycler.setAdapter(peopleImageAdapter);
        }

        PageResult<FootprintListBean> footprintResult = new PageResult<>();
        footprintResult.dataList = result.footprintListBean;
        // pagekey becomes the cursor that the list base passes back into requestPage for the next
        // page.
        footprintResult.nextCursor = result.pagekey;

        TopicBean topicInfo = result.topicInfo;
        if (topicInfo != null) {
            // An empty image URL skips loading, so the topic image keeps what it showed before.
            if (!TextUtils.isEmpty(topicInfo.imageUrl)) {
                DrawableRequestBuilder<String> request = Glide.with(getContext()).load(topicInfo.imageUrl);
                request.placeholder(R.drawable.footmart_image);
                request.into(mTopicImage);
            }
            titleText.setText("#" + topicInfo.topic + "#");
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickHomeTopic, "话题 --->" + topicInfo.topic);
            // The ellipsized text is set through post, so it runs after the current UI-thread work
            // instead of at once. An empty intro leaves the ellipsized view unchanged, while the
            // full view below always receives the intro, even when it is null.
            leadView.post(() -> {
                if (!TextUtils.isEmpty(topicInfo.intro)) {
                    leadView.setTerminusText(topicInfo.intro, "..." + "[" + getString(R.string.more) + "]");
                }
            });
            leadShortView.setText(topicInfo.intro);
        }

        // Called last, after the header is bound, so the list update follows the header changes.
        onDataLoaded(footprintResult);
    }

    /**
     * Wraps each match of regex in a TopicClickSpan that carries the whole match, '#' signs
     * included, and the same topicBean. With "#([^#]+?)#", the text "Walk #park# to #lake#" gets
     * two spans, "#park#" and "#lake#", because the lazy group stops at the first closing '#'.
     */
    private void highlightTopicLinks(TextView view, String contentText, String regex, Context context, TopicBean topicBean) {

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(contentText);
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(contentText);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            TopicBean personTopicBean = topicBean;
            TopicClickSpan localMNetTargetSpan = new TopicClickSpan(matcher.group(), context, personTopicBean);
            mSpannableStringBuilder.setSpan(localMNetTargetSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(mSpannableStringBuilder);
        // LinkMovementMethod makes the spans react to taps on the text view.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds one row per footprint, reusing views through a holder kept in the view's tag.
     * Listeners are reassigned on each bind, so every callback captures the item currently shown.
     */
    private class FootprintAdapter extends ListAdapter<FootprintListBean> {
        private LayoutInflater mInflater;

        public FootprintAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FootprintViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new FootprintViewHolder();
                // The item layout is inflated without a parent, so it is created only for a new
                // row; recycled rows reuse it through the holder.
                view = mInflater.inflate(R.layout.footmark_list_item, null);
                holder.avatarView = (ImageView) view.findViewById(R.id.user_footmark_photo);
                holder.nameView = (TextView) view.findViewById(R.id.user_footmark_name);
                holder.positionView = (TextView) view.findViewById(R.id.user_footmark_position);
                holder.timeView = (TextView) view.findViewById(R.id.user_footmark_time);
                holder.contentView = (TextView) view.findViewById(R.id.user_footmark_constant);
                holder.praiseCountView = (TextView) view.findViewById(R.id.user_footmark_zambia_num);
                holder.commentCountView = (TextView) view.findViewById(R.id.user_footmark_comment_num);
                holder.imageGrid = (MyGridLayout) view.findViewById(R.id.ll_pic_gridview);
                holder.imageGrid.setVerticalScrollBarEnabled(false);
                holder.praiseButton = (ImageButton) view.findViewById(R.id.user_footmark_zambia);
                holder.commentButton = (ImageButton) view.findViewById(R.id.user_footmark_comment);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (FootprintViewHolder) convertView.getTag();
            }
            final FootprintListBean item = getItem(position);
            DrawableRequestBuilder<String> request = Glide.with(getContext()).load(item.photoUrl);
            // Avatars are cropped to a circle, and a default avatar is shown while loading.
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()));
            request.placeholder(R.drawable.default_avatar_l);
            request.into(holder.avatarView);
            holder.avatarView.setOnClickListener(v -> {
                // The author's userId is stored before the login check, so a resumed house action
                // opens this author.
                targetUserId = item.userId;
                if (SessionHelper.isLoggedIn(getContext())) {
                    UserSesameHouseFragment.start(getContext(), item.userId, true);
                } else {
                    pendingHouseAction = true;
                    LoginFragment.startForResultNoExtras(TopicHomepageFragment.this, 257);
                }
            });
            holder.nameView.setText(item.nickName);
            // An empty address hides the position line; the else branch shows it again for
            // recycled rows.
            if (TextUtils.isEmpty(item.issueAddress)) {
                holder.positionView.setVisibility(View.GONE);
            } else {
                holder.positionView.setVisibility(View.VISIBLE);
                holder.positionView.setText(item.issueAddress);
            }
            // createTime is in seconds. Multiplying by the long literal 1000L keeps the product in
            // long, so 1,700,000,000 s becomes 1,700,000,000,000 ms with no int overflow.
            holder.timeView.setText(TimeFormatUtils.formatRelativeTime(view.getContext(), item.createTime*1000L, false));
            if (TextUtils.isEmpty(item.details)) {
                // layout_footmark is looked up through the view, not the holder, and it is hidden
                // when the post has no text.
                view.findViewById(R.id.layout_footmark).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_footmark).setVisibility(View.VISIBLE);

                highlightTopicLinks(holder.contentView, item.details, "#([^#]+?)#", getContext(), topicBean);

            }
            holder.praiseCountView.setText(String.format(getString(R.string.praise), item.favourNum));
            holder.commentCountView.setText(String.format(getString(R.string.article_comments), item.replyNum));
            // An already-praised post shows the pressed icon and is not clickable. In the other
            // branch, setOnClickListener makes the button clickable again, which matters for
            // recycled rows.
            if (item.favour) {
                holder.praiseButton.setImageResource(R.drawable.report_other_sesame_pressed);
                holder.praiseButton.setClickable(false);
            } else {
                holder.praiseButton.setImageResource(R.drawable.footmark_zambia);
                final FootprintViewHolder finalHolder = holder;
                holder.praiseButton.setOnClickListener(v -> {
                    if (SessionHelper.isLoggedIn(getContext())) {
                        StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.ThumbsUp);
                        // The progress dialog is dismissed inside the success callback.
                        showWaitingProgress();
                        sendRequest(requestService.replyFootmark(item.footmarkId,"", "", 1),
                                baseBean -> {
                                    dismissProgress();
                                    finalHolder.praiseButton.setClickable(false);
                                    finalHolder.praiseButton.setImageResource(R.drawable.report_other_sesame_pressed);
                                    // Marks the item liked with the count one above the
                                    // loaded value after a successful praise.
                                    item.favour = true;
                                    item.favourNum++;
                                    finalHolder.praiseCountView.setText(String.format(getString(R.string.praise), item.favourNum));
                                    ToastUtil.show(getString(R.string.have_succeeded_to_your_friends), getContext());
                                });
                    } else {
                        // A signed-out praise tap only opens login. It sets no pending flag, so
                        // nothing runs when the login returns.
                        LoginFragment.startForResultNoExtras(TopicHomepageFragment.this, 257);
                    }
                });
            }
            holder.commentButton.setOnClickListener(view1 -> {
                // For comment and row taps, targetUserId holds the footprint id, which the resumed
                // reply or details action passes on.
                targetUserId = item.footmarkId;
                if (SessionHelper.isLoggedIn(getContext())) {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.Comment);
                    UserIndiviualityFragment.startReply(getActivity(), item.footmarkId);
                } else {
                    pendingCommentAction = true;
                    LoginFragment.startForResultNoExtras(TopicHomepageFragment.this, 257);
                }
            });

            if (item.images != null && item.images.size() > 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
                // The grid is told not to show all images and receives the URLs. A tap on an image
                // opens the preview at that index.
                holder.imageGrid.setIsShowAll(false);
                holder.imageGrid.setUrlList(item.images);
                holder.imageGrid.setOnItemClickListener((index, url, list) -> showImagePreview(index, list));
            } else { // 图片为空则不显示图片控件
                // A null or empty image list hides the grid.
                holder.imageGrid.setVisibility(View.GONE);
            }

            // A tap anywhere else on the row opens the footprint's details, or parks that action
            // behind a login.
            view.setOnClickListener(v -> {
                targetUserId = item.footmarkId;
                if (SessionHelper.isLoggedIn(getContext())) {
                    UserFootprintDetailsFragment.start(getContext(), item.footmarkId);
                } else {
                    pendingDetailsAction = true;
                    LoginFragment.startForResultNoExtras(TopicHomepageFragment.this, 257);
                }
            });

            return view;
        }

        private class FootprintViewHolder {

            private ImageView avatarView;
            private TextView nameView;
            private TextView positionView;
            private TextView timeView;
            private TextView contentView;
            private TextView praiseCountView;
            private TextView commentCountView;
            private MyGridLayout imageGrid;
            private ImageButton praiseButton;
            private ImageButton commentButton;
        }

        /**
         * A null list opens nothing. Each URL is wrapped in an ImageInfo in the same order, so
         * index 2 of three URLs opens the third image.
         */
        public void showImagePreview(int position, List<String> list) {
            if (list == null) {
                return;
            }
            ArrayList<ImageInfo> images = new ArrayList<>();
            for(int i = 0; i < list.size(); i++) {
                ImageInfo elem = new ImageInfo();
                elem.url = list.get(i);
                images.add(elem);
            }
            Intent intent = new Intent(getContext(), PreviewImageActivity.class);
            intent.putExtra("data", images);
            intent.putExtra("index", position);
            getContext().startActivity(intent);
            // The preview enters with a fade-in animation, and the current screen has no exit
            // animation.
            getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
        }
    }
}
