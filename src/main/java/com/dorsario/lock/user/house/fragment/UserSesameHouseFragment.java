/*
 * Shows a user's profile page: a header with counts and a pull-to-refresh list of that user's
 * footprint posts, for either the signed-in user or someone else. isOther comes from the arguments
 * and is forced false when the id matches the current user, and it decides which header actions
 * and bottom bar appear: the user's own page offers avatar upload through the image chooser,
 * publishing footprints and follow/fan/like lists, while another user's page offers like,
 * follow/unfollow, message, report and block. Each loaded page of footprints also re-fetches the
 * profile with getZhiMaWuUser and binds it in bindUser, and NavigationParams events, posted after
 * a like, follow or block succeeds, reload both. Scroll callbacks record row offsets so the title
 * bar can switch between clear and an image strip cut from the header background. Request codes
 * 701 and 702 bring results back from the publish and detail screens through onActivityResult.
 */
package com.dorsario.lock.user.house.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.component.imagechooser.api.FileUtils;
import com.dorsario.lock.library.util.NetworkUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.internal.Util;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.event.EventTypeC;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.network.event.UserSessionEvent;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.social.span.TopicClickSpan;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.upload.FileUploader;
import com.dorsario.lock.user.house.bean.FootprintListBean;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.house.view.MyGridLayout;
import com.dorsario.lock.user.myorder.UserIndiviualityFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * 他人房间、个人房间
 */

public class UserSesameHouseFragment extends PullToRefreshListFragment<FootprintListBean> implements View.OnClickListener, ImageChooserListener, AbsListView.OnScrollListener {

    private ImageView user_house_pic, user_info_iv;
    private View rl_root;
    private TextView user_house_nickname, sesame_user_concern_tv, sesame_user_concernby_tv, sesame_user_like_tv, tv_footmark_num, user_info_tv, other_user_info_tv;
    private AppTitleBar titlebar;
    private ImageButton rightbtn;
    private ImageButton left_btn;
    private TextView liketv, concernTv;
    private ImageView like_iv, concern_iv;
    private View rightTitleView;
    private View leftTitleView;
    /**
     * True when showing someone else's page. Read from the "isother" argument in onViewCreated,
     * but set to false when mUserId equals the signed-in user's id, so the same screen opened on
     * oneself always gets the own-page controls.
     */
    private boolean isOther;
    private LockApiService2 userService;
    private String mUserId;
    private FootprintAdapter listAdapter;
    private String photoUrl;
    private boolean isLiked;
    private LinearLayout concernBtn;
    private boolean isConcerned;
    /**
     * Temp path returned by chooseImage, kept so onActivityResult can rebuild a chooser that reads
     * the picked image when no chooser exists on this instance.
     */
    private String chooserTempPath;
    /**
     * File path that uploadAvatar reads; it must name an existing image before that method runs.
     */
    String photoPath;
    private PopupWindow moreMenu;
    /**
     * Scroll distance in pixels for the title bar steps, set to 100 dp in onViewCreated (100 ×
     * density, so 300 px at density 3).
     */
    private float scrollThreshold;
    /**
     * Full-width, 48-pixel-tall strip cut from the header background in loadBackground; stays null
     * until that callback has run.
     */
    private Drawable titleBackground;
    private FixedLayout backgroundLayout;
    private LinearLayout bottomBar, likeBtn, messageBtn;
    private View dividerView;

    /**
     * Adapter position of the first visible row, including the list header, from the latest
     * onScroll; getListViewScrollY sums recorded heights up to it.
     */
    private int firstVisibleItem;

    private TextView profileInfoTv;

    private UserSesameBean user;
    /**
     * True only when the screen was started through startForResult ("extra.result"); setResultUser
     * then hands the updated user back to the caller.
     */
    private boolean hasResult = false;

    private ImageChooserManager imageChooser;

    /**
     * Last seen height and top, in pixels, of the row at one adapter position, recorded while that
     * row was the first visible child.
     */
    private static class ItemOffset {
        int height = 0;
        int top = 0;
    }

    /**
     * Maps adapter position to ItemOffset. It fills only with positions that have been first on
     * screen, so rows skipped by a fast fling add nothing to the scroll estimate.
     */
    private SparseArray itemOffsets = new SparseArray(0);

    @Override
    public void onError(String reason) {
    }

    @Override
    public void onImageChosen(ChosenImage image, boolean isThumbnailChosen) {
        // The runnable gets this fragment and the chosen image and runs on the UI thread, where
        // view updates are allowed.
        getActivity().runOnUiThread(new RefreshAvatarRunnable(UserSesameHouseFragment.this, image));
    }

    /**
     * Builds a new chooser on each call and registers this fragment for the onImageChosen/onError
     * callbacks. If chooseImage throws, the error is only printed and nothing opens.
     */
    private void openImageChooser(int chooseType) {
        imageChooser = new ImageChooserManager(this, chooseType);
        imageChooser.setListener(this);

        try {
            // The returned temp path is kept for onActivityResult's rebuild branch.
            chooserTempPath = imageChooser.chooseImage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume: the list shows no divider lines between footprint rows, and the
        // base class's custom empty view is cleared.
        getListView().setDivider(null);
        getEmptyView().setCustomEmptyView(null);
    }

    /**
     * Uploads the file at photoPath, parses the reply, and writes the new avatar into the stored
     * current user. The success path dismisses progress, sets the avatar on the session user,
     * saves it with insertOrReplace and posts a UserEvent; the failure path prints the error,
     * dismisses progress and shows the upload-failed toast.
     */
    final void uploadAvatar() {
        File file = new File(photoPath);
        sendRequest(FileUploader.upload(ApiClient.API_BASE_URL + "/UserInfo/UpdatePhotoUrl", file, MediaType.parse("image/*"), null)
                .flatMap(response -> {
                    // 解析上传结果中的头像地址
                    try {
                        // The body is read as a character stream and parsed with the shared Gson
                        // instance against SesameTypeToken's type into an ApiResponse<String>. The
                        // finally block closes the reader whether parsing succeeds or throws.
                        Reader reader = response.body().charStream();
                        try {
                            return Observable.just((ApiResponse<String>) GsonHolder.getDefault().fromJson(reader, new SesameTypeToken(this).getType()));
                        } finally {
                            Util.closeQuietly(reader);
                        }
                    } catch (IOException e) {
                        // An IOException becomes an error Observable, so it reaches the error
                        // callback below instead of being thrown in the stream.
                        return Observable.error(e);
                    }
                }), result -> {
            dismissProgress();
            DBUser currentUser = SessionHelper.getCurrentUser(getActivity());
            currentUser.setAvatar(result);
            DatabaseManager.getInstance(getContext()).getUserDao().insertOrReplace(currentUser);
            EventBus.getDefault().post(new UserEvent(currentUser));
        }, error -> {
            error.printStackTrace();
            dismissProgress();
            ToastUtil.show(getString(R.string.avatar_upload_failed), getActivity());
        });
    }

    /**
     * Picks the title bar look from the list's scroll offset divided by scrollThreshold. With
     * threshold 200 px: offset 450 gives 2.25, so the bar shows the cut background strip, the
     * nickname and white text; offset 150 gives 0.75, so the bar is clear and the title empty;
     * offset 300 gives 1.5 and a negative offset gives a value below 0, and both only set the
     * strip background, leaving the title as it was.
     */
    @SuppressWarnings("all")
    private void updateTitleBar(int offsetY) {
        float mod = offsetY / scrollThreshold;

        if (mod >= 2) {

            titlebar.setBackgroundDrawable(titleBackground);

            titlebar.setTitle(user_house_nickname.getText());
            titlebar.setTitleColor(Color.WHITE);
        } else if (mod <= 1 && mod >= 0) {
            titlebar.setBackgroundColor(getActivity().getResources().getColor(R.color.no_color));
            titlebar.setTitle("");
        } else {
            titlebar.setBackgroundDrawable(titleBackground);
        }
    }


    /**
     * The profile photo is loaded only after the database lookup of mUserId finishes, because
     * everything here runs in the second callback of executeUITask. The photo goes into
     * user_house_pic, cropped to a circle using Glide's bitmap pool, with the default avatar as
     * placeholder.
     */
    final void loadBackground(final String url) {
        executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(mUserId), result -> {
            DrawableRequestBuilder
                    glideRequest = Glide.with(this).load(url);
            glideRequest.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            glideRequest.placeholder(R.drawable.default_avatar_l);
            glideRequest.into(
                    user_house_pic);

            // The drawing cache of the header background supplies the title bar strip: a bitmap
            // from the top-left corner, as wide as the display and 48 pixels tall. createBitmap
            // throws if the cache is narrower or shorter than that.
            backgroundLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(backgroundLayout.getDrawingCache(), 0, 0, getActivity().getWindowManager().getDefaultDisplay().getWidth(), 48);
            titleBackground = new BitmapDrawable(bitmap);
        }, null);
    }
    /**
     * Binds one FootprintListBean per row, reusing rows through a ViewHolder stored in the view
     * tag, and wires each row's like, comment, picture and detail clicks.
     */
    private class FootprintAdapter extends ListAdapter<FootprintListBean> {
        private LayoutInflater mInflater;

        public FootprintAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        private class ViewHolder {
            ImageView photoView;
            TextView nameView;
            TextView positionView;
            TextView timeView;
            TextView contentView;
            TextView zambiaNumView;
            MyGridLayout picGridLayout;
            ImageButton zambiaBtn;
            ImageButton commentBtn;
            TextView commentNumView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // On a fresh row, every child view is looked up once and kept in the holder. Recycled
            // rows reuse the holder from getTag, so these ids must exist in footmark_list_item.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.footmark_list_item, null);
                vh.photoView = (ImageView) convertView.findViewById(R.id.user_footmark_photo);
                vh.nameView = (TextView) convertView.findViewById(R.id.user_footmark_name);
                vh.positionView = (TextView) convertView.findViewById(R.id.user_footmark_position);
                vh.timeView = (TextView) convertView.findViewById(R.id.user_footmark_time);
                vh.contentView = (TextView) convertView.findViewById(R.id.user_footmark_constant);
                vh.zambiaNumView = (TextView) convertView.findViewById(R.id.user_footmark_zambia_num);
                vh.commentNumView = (TextView) convertView.findViewById(R.id.user_footmark_comment_num);
                vh.picGridLayout = (MyGridLayout) convertView.findViewById(R.id.ll_pic_gridview);
                vh.picGridLayout.setVerticalScrollBarEnabled(false);
                vh.zambiaBtn = (ImageButton) convertView.findViewById(R.id.user_footmark_zambia);
                vh.commentBtn = (ImageButton) convertView.findViewById(R.id.user_footmark_comment);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final FootprintListBean item = getItem(position);

            DrawableRequestBuilder
                    glideRequest = Glide.with(getContext()).load(item.photoUrl);
            glideRequest.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            glideRequest.placeholder(R.drawable.default_avatar_l);
            glideRequest.into(
                    vh.photoView);
            vh.nameView.setText(item.nickName);
            if (TextUtils.isEmpty(item.issueAddress)) {
                vh.positionView.setVisibility(View.GONE);
            } else {
                vh.positionView.setVisibility(View.VISIBLE);
                vh.positionView.setText(item.issueAddress);
            }
            // createTime is in seconds and is scaled to milliseconds for the formatter, e.g.
            // 1,500,000,000 becomes 1,500,000,000,000.
            vh.timeView.setText(TimeFormatUtils.formatRelativeTime(convertView.getContext(), item.createTime * 1000L, false));
            // With no details text, the whole footprint text block is hidden. Otherwise #topic#
            // runs in the text become clickable spans.
            if (TextUtils.isEmpty(item.details)) {
                convertView.findViewById(R.id.layout_footmark).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.layout_footmark).setVisibility(View.VISIBLE);
                setHighlightText(vh.contentView, item.details, "#([^#]+?)#", getContext());
            }

            vh.zambiaNumView.setText(String.format(getString(R.string.praise), item.favourNum));
            vh.commentNumView.setText(String.format(getString(R.string.article_comments), item.replyNum));
            // Tapping the comment count opens the footprint's detail screen with request code 702,
            // which onActivityResult handles.
            vh.commentNumView.setOnClickListener(v -> UserFootprintDetailsFragment.startForResult(UserSesameHouseFragment.this, item.footmarkId, 702));
            // Rows the user already liked show the pressed icon and are not clickable. Otherwise
            // the button sends a like and updates the same bean, so the state survives when the
            // row is rebound.
            if (item.favour) {
                vh.zambiaBtn.setImageResource(R.drawable.report_other_sesame_pressed);
                vh.zambiaBtn.setClickable(false);
            } else {
                vh.zambiaBtn.setImageResource(R.drawable.footmark_zambia);

                vh.zambiaBtn.setOnClickListener(v -> {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.ThumbsUp);
                    showWaitingProgress();

                    // A like on a footprint is sent as a reply with empty fields and a final
                    // argument of 1. On success the item is marked liked with favourNum raised
                    // by 1, and the row's views show it.
                    sendRequest(userService.replyFootmark(item.footmarkId, "", "", 1), ok -> {
                        dismissProgress();
                        vh.zambiaBtn.setClickable(false);
                        vh.zambiaBtn.setImageResource(R.drawable.report_other_sesame_pressed);
                        item.favour = true;
                        item.favourNum++;
                        vh.zambiaNumView.setText(String.format(getString(R.string.praise), item.favourNum));
                        ToastUtil.show(getString(R.string.have_succeeded_to_your_friends),getContext());
                    });
                });
            }

            // The comment button opens a reply screen for this footprint directly, rather than the
            // detail screen.
            vh.commentBtn.setOnClickListener(v -> {
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickTrack, TrackingLabels.Comment);
                UserIndiviualityFragment.startReply(getActivity(), item.footmarkId);
            });

            // The picture grid is shown only for a non-empty image list, collapsed to a partial
            // view with setIsShowAll(false). A tapped cell opens the full-screen previewer at that
            // cell's index.
            List<String> images = item.images;
            if (images != null && images.size() > 0) {
                vh.picGridLayout.setVisibility(View.VISIBLE);
                vh.picGridLayout.setIsShowAll(false);
                vh.picGridLayout.setUrlList(item.images);
                // 分别为每张图片设置监听事件
                vh.picGridLayout.setOnItemClickListener((position1, cb, urls) -> {
                    showPictures(position1, urls);
                });
            } else {
                vh.picGridLayout.setVisibility(View.GONE);
            }

            // Tapping anywhere else on the row opens the same detail screen as the comment count,
            // also under request code 702.
            convertView.setOnClickListener(v -> UserFootprintDetailsFragment.startForResult(UserSesameHouseFragment.this, listAdapter.getItem(position).footmarkId, 702));

            return convertView;
        }


        /**
         * Wraps each url in an ImageInfo and opens PreviewImageActivity at the tapped index with a
         * fade-in transition. A null list does nothing; an empty list still opens the previewer
         * with no images.
         */
        public void showPictures(int index, List<String> images) {
            if (images == null) {
                return;
            }
            ArrayList<ImageInfo> infos = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.url = images.get(i);
                infos.add(imageInfo);

            }
            Intent intent = new Intent(getContext(), PreviewImageActivity.class);
            intent.putExtra("data", infos);
            intent.putExtra("index", index);
            getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);

        }

        /**
         * 设置话题字体显示
         */
        private void setHighlightText(final TextView tv, final String text, final String regTopic, Context context) {
            // Each match of regTopic, the whole #...# including both hash marks, gets a
            // TopicClickSpan over exactly its range. For "go #a# and #b#", spans cover "#a#" and
            // "#b#". The non-greedy group stops at the next #, so "##" alone never matches.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            Pattern topicPattern = Pattern.compile(regTopic, Pattern.CASE_INSENSITIVE);
            Matcher matcherTopic = topicPattern.matcher(text);
            while (matcherTopic.find()) {
                int start = matcherTopic.start(0);
                int end = matcherTopic.end(0);

                TopicClickSpan clickableSpan = new TopicClickSpan(matcherTopic.group(), context, null);
                style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv.setText(style);
            // LinkMovementMethod is what lets taps on the spans reach their click handlers;
            // without it the topics would display as plain text.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled; a cancelled result leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 701:
                    // 成功发布一条足迹
                    requestRefresh(false);
                    break;
                case 702:
                    // 702 comes back from the footprint detail screen. The boolean extra, false if
                    // absent, is passed to updateConcernView.
                    boolean isLiked = intent.getBooleanExtra("footprint.Concern", false);
                    updateConcernView(isLiked);
                    break;
                default:

                    // Any other code is taken as an image chooser result. A chooser missing on
                    // this instance is rebuilt from the request code with the saved temp path so
                    // handleActivityResult can find the file.
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this, requestCode, false);
                        imageChooser.setListener(this);
                        imageChooser.setTempPath(chooserTempPath);
                    }
                    imageChooser.handleActivityResult(requestCode, intent);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Records the first visible child's height and top under its adapter position, then updates
     * the title bar from the estimated scroll distance. Before any child is laid out,
     * getChildAt(0) is null and nothing is recorded.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        View firstVisibleItemView = view.getChildAt(0);

        if (firstVisibleItemView != null) {
            ItemOffset itemOffset = (ItemOffset) itemOffsets.get(firstVisibleItem);
            if (itemOffset == null) {
                itemOffset = new ItemOffset();
            }
            itemOffset.height = firstVisibleItemView.getHeight();
            itemOffset.top = firstVisibleItemView.getTop();

            // SparseArray.append also replaces an existing key, so each position keeps only its
            // latest measurement.
            itemOffsets.append(firstVisibleItem, itemOffset);

            int listOffsetY = getListViewScrollY();

            updateTitleBar(listOffsetY);
        }
    }

    // 根据已记录的条目高度计算列表的滚动距离
    private int getListViewScrollY() {
        int total = 0;

        for (int i = 0; i < firstVisibleItem; i++) {

            ItemOffset offset = (ItemOffset) itemOffsets.get(i);
            if (offset != null) {
                total += offset.height;
            }
        }

        ItemOffset currentItem = (ItemOffset) itemOffsets.get(firstVisibleItem);
        if (currentItem == null) {
            currentItem = new ItemOffset();
        }

        return total - currentItem.top;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_bar:
                // Drawing cache on the header background is turned off after going back, ending
                // the cache that loadBackground turned on.
                getActivity().onBackPressed();
                backgroundLayout.setDrawingCacheEnabled(false);
                break;
            case R.id.right_title_bar:
                // The right title button opens the report/block menu on someone else's page and
                // the publish screen (request 701) on one's own.
                if (isOther) {
                    showMorePopup();

                } else {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.PublishFootprint);
                    ReleaseFootprintFragment.startForResult(this, 701);
                }
                break;
            case R.id.btn_other_house_like://他人房间喜欢
                // Like and follow check connectivity first and only show a network-error toast
                // when offline, sending no request.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getString(R.string.network_error), getContext());
                } else {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.Like);
                    like();
                }

                break;
            case R.id.btn_other_house_concern://他人房间关注
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getString(R.string.network_error), getContext());
                } else {
                    toggleConcern(isConcerned);
                }
                break;
            case R.id.report_other://他人房间举报
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.Report);
                ReportFragment.startReport(getContext(), mUserId);
                // The popup is dismissed after its report or block choice starts.
                moreMenu.dismiss();
                break;
            case R.id.blacklist_other://他人房间拉入黑名单
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.Block);
                showBlacklistDialog();
                moreMenu.dismiss();
                break;
            case R.id.btn_other_house_message://他人房间发消息
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.LeaveMessage);
                ChatActivity.startChat(getActivity(),mUserId,1);
                break;
            // The avatar opens a full-size preview on someone else's page and the image chooser
            // with type 0x125 on one's own.
            case R.id.user_house_pic_btn://他人变大图，自己调整相册
                if (isOther) {
                    previewImage(photoUrl);

                } else {
                    openImageChooser(0x125);
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.UploadAvatar);
                }
                break;
            case R.id.user_house_concern://自己，跳转该用户关注列表
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.FollowList);
                ConcernListFragment.launch(getContext());
                break;
            case R.id.user_house_concernby://自己，跳转该用户粉丝列表
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.FansList);
                ConcernbyListFragment.launch(getContext());
                break;
            case R.id.user_house_like://自己，跳转该用户喜欢列表
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickMySpace, TrackingLabels.LikeList);
                LikeListFragment.launch(getContext());
                break;
            case R.id.user_info_edit://跳转该用户资料
                if (isOther) {
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.TheirProfile);
                    com.dorsario.lock.user.userinfo.UserInfoFragment.start(getContext(), mUserId, true);
                } else {
                    com.dorsario.lock.user.userinfo.UserInfoFragment.start(getContext(), mUserId, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the previewer for one avatar url with "isRepair" set. A null url returns before
     * anything starts; the fixed default image url is used as is, and every other url has each
     * "_s" removed, e.g. ".../a_s.jpg" becomes ".../a.jpg".
     */
    public void previewImage(String url) {
        ArrayList<ImageInfo> infos = new ArrayList<>();
        ImageInfo info = new ImageInfo();
        if (url == null) {
            return;
        }

        if (TextUtils.equals(url, "http://static.example/images/defaultlogo.png")) {
            info.url = url;
        } else {
            info.url = url.replace("_s", "");
        }
        infos.add(info);

        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("data", infos);
        intent.putExtra("isRepair", true);
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);


    }

    /**
     * Starts this fragment in CommonFragmentActivity. The argument keys must match those read in
     * onViewCreated, including the "EXTREA_USER_ID" spelling.
     */
    public static void start(Context context, String userId, boolean isOther) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTREA_USER_ID", userId);
        bundle.putBoolean("isother", isOther);
        context.startActivity(CommonFragmentActivity.createIntent(context, bundle, UserSesameHouseFragment.class));
    }

    /**
     * Same as start, but also sets "extra.result" so follow changes report the updated user back
     * through setResult to base under requestCode.
     */
    public static void startForResult(BaseFragment base, int requestCode, String userId, boolean isOther) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTREA_USER_ID", userId);
        bundle.putBoolean("isother", isOther);
        bundle.putBoolean("extra.result", true);
        base.startActivityForResult(CommonFragmentActivity.createIntent(base.getContext(), bundle, UserSesameHouseFragment.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is fetched here and again in onViewCreated, so it is set before the
        // EventTypeC subscriber or any view setup can use it.
        userService = ApiClient.getInstance().getHomeApi();

        // An EventTypeC event reloads the footprint list without showing progress.
        subscribeEvent(EventTypeC.class, (o) -> requestRefresh(false));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_sesam_house;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's empty state is reset, its error image made transparent, and its
        // automatic refresh turned off; onViewCreated starts the first load itself after a short
        // delay.
        resetEmptyState();
        setEmptyErrorRes(android.R.color.transparent);
        setAutoRefresh(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View inflatedView, Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);
        // The image chooser's temp files go in a "user_tmp_images" folder under the disk cache
        // directory.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir
                (getActivity(), "user_tmp_images").getAbsolutePath());
        userService = ApiClient.getInstance().getHomeApi();

        isOther = getArguments().getBoolean("isother");

        mUserId = getArguments().getString("EXTREA_USER_ID");

        if (TextUtils.equals(mUserId, SessionHelper.getCurrentUserId(getActivity()))) {//浏览自己的房间
            isOther = false;
        }

        // A NavigationParams event, posted here after like, follow and block, reloads the profile
        // and the footprint list together.
        subscribeEvent(NavigationParams.class, (o) -> {

            sendRequest(userService.getZhiMaWuUser(mUserId),this::bindUser
            );

            requestRefresh(false);
        });
        // When the "zhimajie" argument is true, rl_root is made invisible but still takes layout
        // space.
        if (getArguments().getBoolean("zhimajie")) {
            rl_root = inflatedView.findViewById(R.id.rl_root);
            rl_root.setVisibility(View.INVISIBLE);
        }

        hasResult = getArguments().getBoolean("extra.result", false);

        scrollThreshold = 100 * getResources().getDisplayMetrics().density;

        titlebar = (AppTitleBar) inflatedView.findViewById(R.id.titlebar);
        titlebar.setOnClickListener((view) -> {
        });
        // The title bar starts semi-transparent white with dark text; updateTitleBar changes it
        // once scrolling starts. The back interceptor returning true leaves back taps to the
        // custom left view, which goes through onClick.
        titlebar.setBackgroundColor(getResources().getColor(R.color.common_white_alpha_80));
        titlebar.getTitleView().setTextColor(getResources().getColor(R.color.common_dark));
        titlebar.setBackResourceId(R.drawable.user_house_back);
        titlebar.setBackInterceptor(() -> {
            return true;
        });

        // Both branches inflate the same layout and register this fragment for clicks; only the
        // icon differs, and onClick uses isOther again to choose the action.
        if (isOther) {
            rightTitleView = View.inflate(getActivity(), R.layout.title_bar_right_img_tip, null);
            rightbtn = (ImageButton) rightTitleView.findViewById(R.id.right_title_bar);
            rightbtn.setImageResource(R.drawable.other_sesame_hose);
            titlebar.setRightView(rightTitleView, this);
        } else {
            rightTitleView = View.inflate(getActivity(), R.layout.title_bar_right_img_tip, null);
            rightbtn = (ImageButton) rightTitleView.findViewById(R.id.right_title_bar);
            rightbtn.setImageResource(R.drawable.ic_sesame_release);
            titlebar.setRightView(rightTitleView, this);
        }
        leftTitleView = View.inflate(getActivity(), R.layout.title_bar_image_tip, null);
        left_btn = (ImageButton) leftTitleView.findViewById(R.id.left_title_bar);
        left_btn.setImageResource(R.drawable.sesame_house_back);
        titlebar.setLeftView(leftTitleView, this);

        // bindBottomViews must run before addHeader, because addHeader shows or hides bottomBar
        // and dividerView and sets listeners on likeBtn and messageBtn, which only bindBottomViews
        // looks up.
        bindBottomViews(inflatedView);
        addHeader(getListView());
        // The first load is triggered 400 ms after view creation through the pull-to-refresh
        // layout, since automatic refresh was turned off in onCreateView.
        mHandler.postDelayed(() -> ptrLayout.autoRefresh(), 400);
    }

    @Override
    public void onDestroy() {
        // Pending tasks are cancelled before the base class tears down.
        cancelTask();
        super.onDestroy();
    }

    private void bindBottomViews(View view) {
        concernBtn = (LinearLayout) view.findViewById(R.id.btn_other_house_concern);
        concernBtn.setOnClickListener(this);
        view.findViewById(R.id.btn_other_house_message).setOnClickListener(this);

        liketv = (TextView) view.findViewById(R.id.like_tv);
        like_iv = (ImageView) view.findViewById(R.id.like_iv);
        concernTv = (TextView) view.findViewById(R.id.concern_tv);
        concern_iv = (ImageView) view.findViewById(R.id.concern_iv);
        bottomBar = (LinearLayout) view.findViewById(R.id.other_house_bottom);
        dividerView = view.findViewById(R.id.view_line);
        likeBtn = (LinearLayout) view.findViewById(R.id.btn_other_house_like);
        messageBtn = (LinearLayout) view.findViewById(R.id.btn_other_house_message);
        // Registers this fragment's onScroll, which drives the title bar changes.
        setOnScrollListener(this);
    }

    @SuppressWarnings("all")
    private void addHeader(ListView listView) {
        // The header is inflated against the list so its layout params fit, but not attached
        // there; addHeaderView attaches it at the end.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.user_sesame_house_head, listView, false);

        user_house_pic = (ImageView) headerView.findViewById(R.id.user_house_pic);
        user_info_iv = (ImageView) headerView.findViewById(R.id.user_info_iv);
        user_house_nickname = (TextView) headerView.findViewById(R.id.user_house_nickname);
        backgroundLayout = (FixedLayout) headerView.findViewById(R.id.bg_img);
        sesame_user_concern_tv = (TextView) headerView.findViewById(R.id.sesame_user_concern_tv);
        sesame_user_concernby_tv = (TextView) headerView.findViewById(R.id.sesame_user_concernby_tv);
        sesame_user_like_tv = (TextView) headerView.findViewById(R.id.sesame_user_like_tv);
        headerView.findViewById(R.id.user_info_edit).setOnClickListener(this);
        profileInfoTv = (TextView) headerView.findViewById(R.id.ziliao);
        user_info_tv = (TextView) headerView.findViewById(R.id.user_info_tv);
        other_user_info_tv = (TextView) headerView.findViewById(R.id.other_user_info_tv);
        tv_footmark_num = (TextView) headerView.findViewById(R.id.tv_footmark_num);
        headerView.findViewById(R.id.user_house_pic_btn).setOnClickListener(this);

        // Another user's page gets grey counts and the bottom bar of like/follow/message. One's
        // own page instead makes the three counts open their lists and hides the bottom bar.
        if (isOther) {
            sesame_user_concern_tv.setTextColor(getResources().getColor(R.color.gray_nine));
            sesame_user_concernby_tv.setTextColor(getResources().getColor(R.color.gray_nine));
            sesame_user_like_tv.setTextColor(getResources().getColor(R.color.gray_nine));
            bottomBar.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            likeBtn.setOnClickListener(this);
            messageBtn.setOnClickListener(this);

        } else {
            headerView.findViewById(R.id.user_house_concern).setOnClickListener(this);
            headerView.findViewById(R.id.user_house_concernby).setOnClickListener(this);
            headerView.findViewById(R.id.user_house_like).setOnClickListener(this);
            bottomBar.setVisibility(View.GONE);
        }


        listView.addHeaderView(headerView);
    }


    /**
     * Sets the isConcerned field along with the views, so callers only need to pass the new state.
     * Only the not-followed branch sets a white background on the button.
     */
    private void updateConcernView(boolean isConcerned) {
        if (isConcerned) {
            this.isConcerned = true;
            concernTv.setTextColor(getResources().getColor(R.color.common_color));
            concernTv.setText(getString(R.string.followed));
            concern_iv.setImageResource(R.drawable.other_sesame_concern_selected);
        } else {
            this.isConcerned = false;
            concernBtn.setBackgroundColor(getResources().getColor(R.color.white));
            concernTv.setTextColor(getResources().getColor(R.color.gray_nine));
            concernTv.setText(getString(R.string.follow));
            concern_iv.setImageResource(R.drawable.other_sesame_concern_normal);
        }
    }

    /**
     * 点赞
     */
    private void like() {

        // Only one like request can start while isLiked is false; once it succeeds, further taps
        // only show the already-liked toast. A failed request shows that same toast and leaves
        // isLiked false.
        if (!isLiked) {
            showWaitingProgress();
            sendRequest(userService.like(mUserId), ok -> {
                dismissProgress();
                isLiked = true;

                updateLikeView(isLiked);
                user.liked = true;
                // Shows the loaded like count plus one without changing user.likeByUserNum, e.g. 5
                // is shown as "6".
                sesame_user_like_tv.setText(user.likeByUserNum + 1 + "");
                EventBus.getDefault().post(new NavigationParams());
                ToastUtil.show(getString(R.string.liked_succ),getContext());
            }, error -> {
                dismissProgress();
                ToastUtil.show(getString(R.string.you_have_been_like_today),getContext());
            });

        } else {
            ToastUtil.show(getString(R.string.you_have_been_like_today),getContext());
        }
    }

    /**
     * Switches the like label, color and icon between the liked and plain states; called from
     * bindUser and after a successful like.
     */
    private void updateLikeView(boolean isLiked) {
        if (isLiked) {
            liketv.setTextColor(getResources().getColor(R.color.common_color));
            liketv.setText(getString(R.string.already_liked));
            like_iv.setImageResource(R.drawable.other_sesame_like_seleted);
        } else {
            liketv.setTextColor(getResources().getColor(R.color.gray_nine));
            liketv.setText(getString(R.string.like));
            like_iv.setImageResource(R.drawable.other_sesame_like_normal);
        }
    }

    /**
     * 关注和取消关注
     */
    private void toggleConcern(boolean value) {
        //代表已经关注过值是true，未关注值是false
        showWaitingProgress();
        concernBtn.setEnabled(false);
        if (value) {

            sendRequest(userService.cancelConcern(mUserId), ok -> {
                dismissProgress();
                isConcerned = false;
                user.concern = false;
                updateConcernView(isConcerned);
                // The fan count moves by one in the stored user and is shown from it, so a later
                // bindUser replaces it with the server's value.
                user.concernByUserNum--;
                sesame_user_concernby_tv.setText(user.concernByUserNum + "");
                EventBus.getDefault().post(new NavigationParams());
                ToastUtil.show(getString(R.string.cancel_the_attention_to_success),getContext());
                // Hands the changed user back to a caller that used startForResult.
                setResultUser();
                concernBtn.setEnabled(true);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.Unfollow);
            }, error -> {
                dismissProgress();
                // On failure, the server's error message is shown and the follow state is
                // unchanged.
                ToastUtil.show(error.getMessage(),getContext());
                concernBtn.setEnabled(true);
            });


        } else {


            sendRequest(userService.concern(mUserId), ok -> {
                dismissProgress();
                isConcerned = true;
                user.concern = true;
                updateConcernView(isConcerned);
                user.concernByUserNum++;
                sesame_user_concernby_tv.setText(user.concernByUserNum + "");
                EventBus.getDefault().post(new NavigationParams());
                ToastUtil.show(getString(R.string.focus_on_success),getContext());
                setResultUser();
                concernBtn.setEnabled(true);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickSpace, TrackingLabels.Follow);
            }, error -> {
                dismissProgress();
                ToastUtil.show(error.getMessage(),getContext());
                concernBtn.setEnabled(true);
            });


        }
    }

    /**
     * Asks for confirmation before blocking. Only the OK button sends the request; cancel just
     * closes the dialog.
     */
    private void showBlacklistDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(getString(R.string.determine_pull_black));
        dialog.setMessage(getString(R.string.black_each_other_title));
        dialog.setOkButtonDismissing(R.string.ok, (v) -> {
            dialog.dismiss();
            removeBlacklisted();
        });
        dialog.setCancelButton(R.string.cancel, (v) -> dialog.dismiss());
        dialog.show();
    }

    private void removeBlacklisted() {
        // Sends the block request for mUserId. Success goes to onBlacklistDone; no error handler
        // is passed here.
        sendRequest(userService.blockUser(mUserId), this::onBlacklistDone);

    }

    /**
     * After a block, a UserSessionEvent carrying the user id and a NavigationParams event are
     * posted, so other screens and this page can react.
     */
    private void onBlacklistDone(Object empty) {
        dismissProgress();
        EventBus.getDefault().post(new UserSessionEvent(mUserId));
        EventBus.getDefault().post(new NavigationParams());
        ToastUtil.show(getString(R.string.has_disappeared_in_your_list),getContext());
    }

    private void showMorePopup() {

        // Tapping the right button while the menu is showing closes it instead of opening another.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
            return;
        }

        //获得状态栏高度
        Rect frame = new Rect();
        // frame.top is the top of the window's visible area, used below as the status bar offset
        // when placing the menu.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_key_manage, null);
        contentView.findViewById(R.id.ll_key_apply).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_other_sesame_hose).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.report_other).setOnClickListener(this);
        contentView.findViewById(R.id.blacklist_other).setOnClickListener(this);

        // On API 24 and above the menu gets a fixed height of 1600 and is placed with
        // showAtLocation below the title bar plus frame.top. Older versions fill the parent and
        // drop down from the title bar.
        if (Build.VERSION.SDK_INT >= 24) {
            moreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 1600, true);
        } else {
            moreMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }


        moreMenu.setTouchable(true);
        moreMenu.setFocusable(true);
        // A transparent background drawable is set so the focusable popup can be dismissed by
        // touches outside it.
        moreMenu.setBackgroundDrawable(new ColorDrawable(0));

        // The interceptor returns false, so every touch goes on to the popup's normal handling.
        moreMenu.setTouchInterceptor((v, event) -> false);

        // A tap on the content view outside the report and block rows closes the menu.
        contentView.setOnClickListener((v) -> moreMenu.dismiss());

        if (Build.VERSION.SDK_INT >= 24) {
            moreMenu.showAtLocation((View) titlebar.getParent(), Gravity.TOP, 0, titlebar.getHeight() + frame.top);
        } else {
            moreMenu.showAsDropDown(titlebar);
        }
    }

    private void setResultUser() {
        // Nothing is set unless the screen was started for a result and a profile has loaded. Each
        // call replaces the earlier result with the latest user.
        if (hasResult && user != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra.user", user);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    /**
     * Stores the profile and copies its like and follow flags into the fields that like and
     * toggleConcern check, then fills the header. photoUrl is kept for the avatar preview.
     */
    private void bindUser(UserSesameBean user) {
        this.user = user;
        isLiked = user.liked;
        isConcerned = user.concern;
        loadBackground(user.photoUrl);
        photoUrl = user.photoUrl;
        updateLikeView(isLiked);
        updateConcernView(isConcerned);
        sesame_user_concern_tv.setText(user.concernUserNum + "");
        sesame_user_concernby_tv.setText(user.concernByUserNum + "");
        sesame_user_like_tv.setText(user.likeByUserNum + "");
        user_house_nickname.setText(user.nickName);
        if (isOther) {
            user_info_iv.setImageResource(R.drawable.other_sesame_hose_userinfo);
            // On someone else's page, nicknames longer than 7 characters are cut to their first 6
            // plus "...", e.g. a 9-character name shows 6 characters. A name of exactly 7
            // characters is shown whole.
            if (user.nickName.length() > 7) {
                user_info_tv.setText(user.nickName.substring(0, 6) + "..." + getString(R.string.other_user_info));
            } else {
                user_info_tv.setText(user.nickName + getString(R.string.other_user_info));
            }

            other_user_info_tv.setText(getString(R.string.other_user_info_s));
        }
        if (TextUtils.equals(mUserId, SessionHelper.getCurrentUserId(getActivity()))) {
        }
    }

    /**
     * Each loaded page hides the empty view, re-fetches the profile, and shows the total footprint
     * count from data.total.
     */
    @Override
    public void onDataLoaded(PageResult<FootprintListBean> data) {
        super.onDataLoaded(data);
        getEmptyView().setVisibility(View.GONE);

        sendRequest(userService.getZhiMaWuUser(mUserId),this::bindUser
       );
        tv_footmark_num.setText(String.format(getString(R.string.textual_footprint), data.total));
        dismissProgress();

    }

    @Override
    public void handleLoadError(Throwable error) {
        super.handleLoadError(error);
        getEmptyView().setVisibility(View.GONE);
        ToastUtil.show(getString(R.string.current_network_exception_please_wait),getContext());
        dismissProgress();
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The adapter is also kept in listAdapter, because row clicks read items through it.
        listAdapter = new FootprintAdapter(getActivity());
        return listAdapter;
    }

    @Override
    protected void requestRefreshData(int pageIndex) {
        // A refresh requests the given page with no session id; pageStart 0 is passed but
        // requestPage does not use it.
        requestPage(null, 0, pageIndex);
    }

    @Override
    protected void requestPage(String sessionId, int pageStart, int pageIndex) {
        // Pages are loaded for mUserId by session id and page index, and results go to
        // onDataLoaded or handleLoadError.
        sendRequest(userService.getFootmarkList(mUserId, sessionId, pageIndex), this::onDataLoaded, this::handleLoadError);
    }
}
