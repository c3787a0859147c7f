/*
 * Shows one footprint post with its author, text, images, viewers and like/comment counts in a
 * list header, and pages its replies in the list below. onViewCreated reads the post id from the
 * arguments and requests the details, which bindDetails writes into the header views. The list
 * fetches reply pages through requestPage, and onDataLoaded toggles the "no replies" hint. One
 * text field sends either a top-level comment or a reply to a chosen reply's author, depending on
 * isReply. Like and comment results are written into a shared result intent and announced through
 * FootmarkUpdateEvent, which this fragment also listens for so that it refreshes its own list.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.event.FootmarkUpdateEvent;
import com.dorsario.lock.network.event.UserSessionEvent;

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
import com.dorsario.lock.community.event.ConcernChangedEvent;
import com.dorsario.lock.social.span.TopicClickSpan;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.bean.FootmarkDetailsBean;
import com.dorsario.lock.user.house.bean.FootprintReplyBean;
import com.dorsario.lock.user.house.view.MyGridLayout;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;
import app.common.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

/**
 * The list items are FootprintReplyBean rows, and this fragment is the click listener for the
 * header's follow, avatar, comment and like views.
 */
public class UserFootprintDetailsFragment extends PullToRefreshListFragment<FootprintReplyBean> implements View.OnClickListener {
    private ImageView photoView;
    private TextView nameView;
    private TextView positionView;
    private TextView detailsView;
    private TextView labelView;
    private TextView zambiaNumView;
    private TextView commentNumView;
    private String praiseFormat;
    private String commentFormat;
    private ImageView zambiaImageView;
    private TextView replyNoView;
    private LinearLayout concernButton;
    private LinearLayout concernByButton;
    /**
     * Follow state of the post's author, seeded by bindDetails and flipped only after a follow or
     * unfollow request succeeds.
     */
    private boolean isConcerned;

    private EditText commentEditText;
    private LockApiService2 footmarkService;
    private MyGridLayout picGridLayout;
    /**
     * Target of the next reply, set by a reply row's button and read by submitReply.
     */
    private String replyToUserId;
    private String replyToNickName;
    private String commentContent;
    private String footmarkId;
    private InputMethodManager inputMethodManager;
    /**
     * When true, the Enter key and the success toast use the reply path; onCommentSuccess resets
     * it to false.
     */
    private boolean isReply = false;
    /**
     * Author id of the displayed post, filled by bindDetails; the follow calls and the avatar
     * click use it, so they need the details to have loaded first.
     */
    private String mUserId;
    private FootprintReplyAdapter adapter;
    /**
     * Like and comment totals from the server, bumped locally after each successful like or
     * comment so the counters change without a reload.
     */
    private int favourNum;
    private int replyNum;
    private ImageView labelIconView;
    private LinearLayout picContainer;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_footmark_details;
    }

    /**
     * 添加footprint的detail，设置各种点击事件
     * @param listView
     */
    private void addHeaderView(ListView listView) {
        // The header is inflated without a parent and then handed to the ListView; its own count
        // and time views are hidden because the counters shown are the ones found in
        // initCommentViews.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_footmark_head, null);
        headerView.findViewById(R.id.user_footmark_zambia_num).setVisibility(View.GONE);
        headerView.findViewById(R.id.user_footmark_comment_num).setVisibility(View.GONE);
        headerView.findViewById(R.id.user_footmark_time).setVisibility(View.GONE);
        zambiaImageView = (ImageView) headerView.findViewById(R.id.user_footmark_zambia);
        headerView.findViewById(R.id.user_footmark_comment).setOnClickListener(this);
        photoView = (ImageView) headerView.findViewById(R.id.user_footmark_photo);
        photoView.setOnClickListener(this);
        nameView = (TextView) headerView.findViewById(R.id.user_footmark_name);
        positionView = (TextView) headerView.findViewById(R.id.user_footmark_position);
        detailsView = (TextView) headerView.findViewById(R.id.user_footmark_constant);
        labelView = (TextView) headerView.findViewById(R.id.user_footmark_label);
        // The label text and icon start visible; bindDetails hides both when the post has no
        // labels.
        labelView.setVisibility(View.VISIBLE);
        replyNoView = (TextView) headerView.findViewById(R.id.footmark_details_reply_no);
        labelIconView = (ImageView) headerView.findViewById(R.id.user_footmark_label_iv);
        labelIconView.setVisibility(View.VISIBLE);
        picGridLayout = (MyGridLayout) headerView.findViewById(R.id.ll_pic_gridview);
        concernButton = (LinearLayout) headerView.findViewById(R.id.btn_concern);
        concernByButton = (LinearLayout) headerView.findViewById(R.id.btn_concern_by);
        concernButton.setOnClickListener(this);
        concernByButton.setOnClickListener(this);
        picContainer = (LinearLayout) headerView.findViewById(R.id.ll_pic_container);
        listView.addHeaderView(headerView);
        
    }

    /**
     * Adds one circle-cropped viewer avatar as a square of the ic_4 dimension at index pos in
     * picContainer; tapping it opens that viewer's space.
     */
    private ImageView addPicture(int pos, String url, final String Uid) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footprint_details_pager_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.footprint_reply_photo);
        DrawableRequestBuilder provider = Glide.with(this).load(url);
        provider.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        provider.placeholder(R.drawable.default_avatar_l);
        provider.into(img);
        int size = getResources().getDimensionPixelSize(R.dimen.ic_4);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(size, size);
        picContainer.addView(view, pos, params);
        img.setOnClickListener((v) -> {
            UserSesameHouseFragment.start(getContext(),Uid,true);
        });
        return img;
    }

    private void reloadDetails() {
        // Old avatars are removed first, because bindDetails calls showViewedUsers again and would
        // otherwise add a second copy of each viewer.
        picContainer.removeAllViews();
        // Reloads the reply list and then the header details, so both reflect the new session.
        requestRefresh(false);
        sendRequest(footmarkService.getFootmarkDetails(footmarkId), this::bindDetails);
    }

    /**
     * The progress indicator is shown by onClick before this runs, and both the success and error
     * callbacks dismiss it.
     */
    private void toggleConcern() {
        if (isConcerned){
            sendRequest(footmarkService.cancelConcern(mUserId),
                    result -> {
                        dismissProgress();
                        ToastUtil.show(getString(R.string.cancel_the_attention_to_success),
                                getContext());
                        // Local state and the two buttons are switched only on success, so a
                        // failed request leaves the old follow state on screen.
                        isConcerned = false;
                        concernButton.setVisibility(View.VISIBLE);
                        concernByButton.setVisibility(View.GONE);
                        // Other screens subscribed to ConcernChangedEvent learn that a follow
                        // state changed.
                        EventBus.getDefault().post(new ConcernChangedEvent());
                    },
                    e ->{
                        dismissProgress();
                        ToastUtil.show(e.getMessage(), getContext());
                    });
        }else {
            sendRequest(footmarkService.concern(mUserId),
                    result -> {
                        dismissProgress();
                        ToastUtil.show(getString(R.string.focus_on_success), getContext());
                        isConcerned = true;
                        concernByButton.setVisibility(View.VISIBLE);
                        concernButton.setVisibility(View.GONE);
                        EventBus.getDefault().post(new ConcernChangedEvent());
                    },
                    e ->{
                        dismissProgress();
                        ToastUtil.show(e.getMessage(), getContext());
                    });
        }
    }

    private Intent resultIntent;
    /**
     * Creates the intent once and reuses it. Every call marks the activity result as OK with that
     * same intent, and callers add their extras to the returned instance afterwards.
     */
    private Intent getResultIntent() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        return resultIntent;
    }

    @Override
    public void handleLoadError(Throwable e) {
        super.handleLoadError(e);
        // After the base error handling, the empty view is hidden so that it does not cover the
        // post header above the list.
        getEmptyView().setVisibility(View.GONE);
    }

    /**
     * Opens the details screen in a title-bar activity; the "seseam_footmark_id" key must match
     * the one read in onViewCreated.
     */
    public static void start(Context context, String footmarkId) {
        Bundle args = new Bundle();
        args.putString("seseam_footmark_id", footmarkId);
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.footprint_details),
                args, UserFootprintDetailsFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The adapter is also kept in a field of this fragment's own type.
        adapter = new FootprintReplyAdapter(getContext());
        return adapter;
    }

    public void initCommentViews(View view) {
        zambiaNumView = (TextView) view.findViewById(R.id.footmark_details_zambia_num);
        commentNumView = (TextView) view.findViewById(R.id.footmark_details_comment_num);
        commentEditText = (EditText) view.findViewById(R.id.ed_write_tag);
        // Enter sends the text. Only ACTION_DOWN is handled, and returning true consumes it; every
        // other key and action returns false and reaches the field normally.
        commentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (isReply) {
                            submitReply();
                        } else {
                            submitComment();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shared success handler for both comments and replies: it hides the keyboard, shows the
     * matching toast, then resets the field to plain comment mode.
     */
    private void onCommentSuccess(Object data) {
        dismissProgress();
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(),0);
        if (isReply) {
            ToastUtil.show(getString(R.string.reply_succ), getContext());
        } else {
            ToastUtil.show(getString(R.string.comment_succ), getContext());
        }
        isReply = false;
        commentEditText.setText("");
        commentEditText.setHint(getString(R.string.comment));
        commentEditText.clearFocus();
        // This event also reaches the fragment's own subscriber from onCreate, which refreshes the
        // list again.
        EventBus.getDefault().post(new FootmarkUpdateEvent());
        // Local count, for example 4 becomes 5, shown through the comment format string loaded in
        // bindDetails.
        replyNum += 1;
        commentNumView.setText(String.format(commentFormat, replyNum));
        requestRefresh(false);
        // The new total goes back to a caller that used startForResult.
        getResultIntent().putExtra("extra.comment.sum", replyNum);
        StatsReporter.reportEventValue(getActivity(),
                TrackingLabels.ViewFootprintDetail,
                TrackingLabels.Comment);

    }

    /**
     * Trimmed text is checked first; blank or whitespace-only input only shows a toast and sends
     * no request.
     */
    public void submitComment() {
        commentContent = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtil.show(getString(R.string.comment_content_not_null), getContext());
            return;
        }
        showWaitingProgress();
        // A top-level comment sends an empty target user id and type 2, while the like in onClick
        // sends type 1 with empty content.
        sendRequest(ApiClient.getInstance().getHomeApi().replyFootmark(footmarkId,
                                                                       "",
                                                                       commentContent,
                                                                       2),
                    this::onCommentSuccess);
    }

    /**
     * Same as submitComment, but addressed to replyToUserId, which a reply row's button must have
     * set.
     */
    public void submitReply() {
        commentContent = commentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(commentContent)) {
            showWaitingProgress();
            sendRequest(ApiClient.getInstance().getHomeApi().replyFootmark(footmarkId,
                                                                           replyToUserId,
                                                                           commentContent,
                                                                           2),
                        this::onCommentSuccess);
        } else {
            ToastUtil.show(getString(R.string.reply_content_not_null), getContext());
        }

    }

    @Override
    protected void requestRefreshData(int targetPage) {
        // Every refresh starts from the first page with no last id; requestPage does not use the
        // page size of 0.
        requestPage(null, 0, targetPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_concern:
            // Both buttons land here because only one is visible at a time, and toggleConcern
            // decides the direction from isConcerned.
            case R.id.btn_concern_by:
                StatsReporter.reportEventValue(getActivity(),
                        TrackingLabels.ViewFootprintDetail,
                        TrackingLabels.Follow);
                showWaitingProgress();
                toggleConcern();
                break;
            case R.id.user_footmark_photo:
                UserSesameHouseFragment.start(getContext(),mUserId,true);
                StatsReporter.reportEventValue(getContext(),
                        TrackingLabels.ViewFootprintDetail,
                        TrackingLabels.ClickTheirSpace);
                break;
            case R.id.user_footmark_comment:
                // Forces the keyboard open and focuses the field, which stays in whatever mode
                // isReply currently holds.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                commentEditText.requestFocus();
                break;
            // This listener is attached only when bindDetails finds the post not yet liked.
            case R.id.user_footmark_zambia:
                showWaitingProgress();
                StatsReporter.reportEventValue(getActivity(),
                                               TrackingLabels.ViewFootprintDetail,
                                               TrackingLabels.ThumbsUp);
                sendRequest(footmarkService.replyFootmark(footmarkId, "", "", 1), o -> {
                    dismissProgress();
                    // After a successful like the icon is no longer clickable, so this screen
                    // cannot send a second like.
                    zambiaImageView.setClickable(false);
                    zambiaImageView.setImageResource(R.drawable.report_other_sesame_pressed);
                    // For example, favourNum 7 becomes 8 and is shown through praiseFormat.
                    favourNum += 1;
                    zambiaNumView.setText(String.format(praiseFormat, favourNum));
                    // Tells a calling screen that the post was liked here.
                    getResultIntent().putExtra("extra.liked", true);
                    EventBus.getDefault().post(new FootmarkUpdateEvent());
                    ToastUtil.show(getString(R.string.have_succeeded_to_your_friends), getContext());
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is fetched here and again in onViewCreated, so it is set before any request
        // this fragment sends.
        footmarkService = ApiClient.getInstance().getHomeApi();
        // Any FootmarkUpdateEvent, including ones this fragment posts itself, reloads the reply
        // list.
        subscribeEvent(FootmarkUpdateEvent.class,
                event -> requestRefresh(true));
        setEmptyText(getString(R.string.no_concern_for_the_people));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The divider is cleared on every resume.
        getListView().setDivider(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetEmptyState();
        // The empty or error image is transparent, so a failed load leaves no visible graphic over
        // the list.
        setEmptyErrorRes(android.R.color.transparent);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        // Must be assigned before any click or reply button can run, since those call
        // toggleSoftInput on it.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        footmarkService = ApiClient.getInstance().getHomeApi();
        // The post id must be read before any details or reply request is built.
        footmarkId = getArguments().getString("seseam_footmark_id");
        // A session change, such as a login, reloads both the header and the replies.
        subscribeEvent(UserSessionEvent.class,
                       event -> reloadDetails());
        // bindDetails writes to the header and counter views, so addHeaderView and
        // initCommentViews must have assigned them by the time this result arrives.
        sendRequest(footmarkService.getFootmarkDetails(footmarkId), this::bindDetails);
        addHeaderView(getListView());
        initCommentViews(view);
    }

    @Override
    protected void requestPage(String lastId, int pageSize, int page) {
        // Loads the replies of this post for the given page; failures go to handleLoadError, which
        // hides the empty view.
        sendRequest(footmarkService.getFootmarkReplies(footmarkId, lastId, page) ,this::onDataLoaded, this::handleLoadError);
    }

    /**
     * Like start, but the caller receives the result intent with "extra.liked" and
     * "extra.comment.sum" when they were set.
     */
    public static void startForResult(Fragment context, String footmarkId, int requestCode) {
        Bundle args = new Bundle();
        args.putString("seseam_footmark_id", footmarkId);
        Intent intent = TitleBarFragmentActivity.createIntent(context.getActivity(),
                context.getString(R.string.footprint_details),
                args, UserFootprintDetailsFragment.class);
        context.startActivityForResult(intent, requestCode);
    }

    private void bindDetails(FootmarkDetailsBean footmark) {
        mUserId = footmark.userId;
        // These totals seed the local counters that later likes and comments increment.
        favourNum = footmark.favourNum;
        replyNum = footmark.replyNum;
        // A post that is already liked shows the pressed icon and gets no click listener, so it
        // cannot be liked again.
        if (footmark.favour) {
            zambiaImageView.setImageResource(R.drawable.report_other_sesame_pressed);
        } else {
            zambiaImageView.setImageResource(R.drawable.footmark_zambia);
            zambiaImageView.setOnClickListener(this);
        }

        DrawableRequestBuilder provider = Glide.with(this).load(footmark.photoUrl);
        provider.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        provider.placeholder(R.drawable.default_avatar_l);
        provider.into(photoView);
        nameView.setText(footmark.nickName);
        isConcerned = footmark.concern;
        if (isConcerned){
            concernByButton.setVisibility(View.VISIBLE);
            concernButton.setVisibility(View.GONE);
        }else {
            concernByButton.setVisibility(View.GONE);
            concernButton.setVisibility(View.VISIBLE);
        }
        //当前用户自己的动态不显示关注按钮
        if (TextUtils.equals(mUserId, SessionHelper.getCurrentUserId(getActivity()))) {
            concernButton.setVisibility(View.GONE);
            concernByButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(footmark.issueAddress)) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setText(footmark.issueAddress);
        }
        // Topics are wrapped in hashes; in "go #park# now" the match "#park#" spans indexes 3 to 9
        // and becomes clickable.
        setLinkText(detailsView, footmark.details, "#([^#]+?)#", getContext());
        if (TextUtils.isEmpty(footmark.labelsFootmark)) {
            labelView.setVisibility(View.GONE);
            labelIconView.setVisibility(View.GONE);
        } else {
            // Labels are comma-separated; "a,b" is shown as "a  b".
            labelView.setText(footmark.labelsFootmark.replace(",", "  "));
        }
        //设置动态的图片预览
        picGridLayout.setIsShowAll(false);
        picGridLayout.setUrlList(footmark.images);

        // Tapping a grid image opens the full-screen preview at that image's position.
        picGridLayout.setOnItemClickListener((position, url, urls) -> previewImages(position, urls));

        // The format strings are first loaded here, so the counter updates in onClick and
        // onCommentSuccess depend on the details having been bound.
        praiseFormat = getString(R.string.praise);
        zambiaNumView.setText(String.format(praiseFormat, footmark.favourNum));
        commentFormat = getString(R.string.article_comments);
        commentNumView.setText(String.format(commentFormat, footmark.replyNum));

        showViewedUsers(footmark.ViewedUsers);
    }

    /**
     *
     * 显示查看用户晒家的头像
     * @param viewedUsers  查看过的用户
     */
    private void showViewedUsers(List<FootmarkDetailsBean.ViewedUsersBean> viewedUsers) {
        // With no viewers the avatar row is hidden; otherwise the avatars are appended in list
        // order.
        if (viewedUsers.size() == 0) {
            picContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0 ; i < viewedUsers.size(); i++) {
            addPicture(i, viewedUsers.get(i).PhotoUrl, viewedUsers.get(i).userId);
        }
    }

    @Override
    public void onDataLoaded(PageResult<FootprintReplyBean> result) {
        super.onDataLoaded(result);
        // Hidden here as well, so the header stays visible even when there are no replies.
        getEmptyView().setVisibility(View.GONE);
        ArrayList<FootprintReplyBean> list = result.dataList;
        // When the loaded page has no replies, the in-header "no replies" hint is shown in place
        // of the list rows.
        if (list == null || list.size() == 0) {
            replyNoView.setVisibility(View.VISIBLE);
        } else {
            replyNoView.setVisibility(View.GONE);
        }
    }

    public class FootprintReplyAdapter extends ListAdapter<FootprintReplyBean> {

        private LayoutInflater mInflater;

        public FootprintReplyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ReplyViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ReplyViewHolder();
                view = mInflater.inflate(R.layout.footmark_details_list_item, viewGroup, false);
                holder.photoView = (ImageView) view.findViewById(R.id.user_footmark_photo);
                holder.nameView = (TextView) view.findViewById(R.id.user_footmark_deatils_name);
                holder.replyButton = (TextView) view.findViewById(R.id.user_footmark_reply);
                holder.timeView = (TextView) view.findViewById(R.id.user_footmark_time);
                holder.contentView = (TextView) view.findViewById(R.id.user_footmark_constant);
                view.setTag(holder);
            } else {
                holder = (ReplyViewHolder) view.getTag();
            }
            final FootprintReplyBean item = getItem(position);

            DrawableRequestBuilder provider = Glide.with(UserFootprintDetailsFragment.this.getContext()).load(item.photoUrl);
            provider.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(UserFootprintDetailsFragment.this.getActivity()).getBitmapPool()));
            provider.placeholder(R.drawable.default_avatar_l);
            provider.into(holder.photoView);

            holder.nameView.setText(item.nickName);
            // The factor of 1000 turns seconds into milliseconds, so 60 becomes 60000, before the
            // time is formatted as relative time.
            holder.timeView.setText(TimeFormatUtils.formatRelativeTime(view.getContext(), item.createTime * 1000L, true));
            // A reply to someone is prefixed with the reply label and that person's nickname,
            // followed by a colon.
            if (TextUtils.isEmpty(item.replyToNickName)) {
                holder.contentView.setText(item.details);
            } else {
                holder.contentView.setText(getString(R.string.reply) + item.replyToNickName + ":" +
                        item.details);
            }
            // The listener is set again on every bind, so a recycled row always targets its
            // current item. It switches the field to reply mode, shows the keyboard and puts the
            // cursor at the end of the text.
            holder.replyButton.setOnClickListener((v) -> {
                isReply = true;
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                commentEditText.setHint(getString(R.string.reply) + item.nickName + ":");
                commentEditText.requestFocus();
                commentEditText.setSelection(commentEditText.getText().length());
                replyToUserId = item.userId;
                replyToNickName = item.nickName;
            });
            return view;
        }

        private class ReplyViewHolder {
            ImageView photoView;
            TextView nameView;
            TextView replyButton;
            TextView timeView;
            TextView contentView;
        }
    }

    public void previewImages(int index, List<String> urlList) {
        // A null list opens nothing; otherwise each URL is wrapped in an ImageInfo and the preview
        // starts at index.
        if (urlList == null) {
            return;
        }
        ArrayList<ImageInfo> picUrlList = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.url = urlList.get(i);
            picUrlList.add(imageInfo);
        }
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("data", picUrlList);
        intent.putExtra("index", index);
        getContext().startActivity(intent);
        // The preview enters with a fade-in animation, and no exit animation is set for this
        // screen.
        getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
    }

    private void setLinkText(final TextView textView, String data, String regex, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(data);
        // Matching ignores case, and each match is tagged with its full text, hashes included.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start(0);
            int end = matcher.end(0);
            // Exclusive-exclusive spans do not grow to cover text typed right at their edges.
            sb.setSpan(new TopicClickSpan(group, context, null), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sb);
        // Without LinkMovementMethod, the click spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returns this screen's fixed name for statistics reporting.
     */
    protected String getStatsTitle() {
        return "动态详情";
    }
}
