/*
 * Lists comment replies that the current user received or sent, with a popup under the title bar
 * to switch between the two. showReceived decides which endpoint requestPage calls, listReplyMe or
 * listMyReplies; each gets the current user id, page and keyword, and results go to onDataLoaded
 * or handleLoadError. toggleFilterPopup builds the popup once and then shows or hides it. A choice
 * in the popup reaches onClick, which sets showReceived, retitles the screen, recolours the
 * options, reloads, scrolls to the top and closes the popup. Closing the popup resets the title
 * arrow through onDismiss, and tapping a row opens the footprint details or the commenter's page.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.CommentBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import chat.redpacket.AvatarTransformation;

/**
 * 评论列表界面
 */
public class CommentListFragment extends PullToRefreshListFragment<CommentBean>
        implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * The popup is created on the first toggleFilterPopup call and reused after that; the option
     * views below are also bound only then.
     */
    PopupWindow popupWindow;
    private RelativeLayout allCommentLayout;
    private RelativeLayout sendCommentLayout;
    private AppTitleBar titleBar;
    private CommentAdapter mAdapter;
    private TextView sendText;
    private TextView receivedText;
    // 是否是我收到的评论
    private boolean showReceived = true;
    /**
     * This is cleared once the user picks either filter in onClick.
     */
    boolean firstLoad = true;

    //请求我收到的评论列表
    private void loadReceivedComments(int pageNo, String keyword) {
        // The request uses the signed-in user's id from SessionHelper together with the page
        // number and keyword.
        sendRequest(ApiClient.getInstance().getManageBillApi().listReplyMe(
                SessionHelper.getCurrentUserId(getActivity()), pageNo, keyword),
                this::onDataLoaded,
                this::handleLoadError);
    }

    //请求我发出的评论
    private void loadSentComments(int pageNo, String keyWork) {
        sendRequest(ApiClient.getInstance().getManageBillApi().listMyReplies(
                SessionHelper.getCurrentUserId(getActivity()), pageNo, keyWork),
                this::onDataLoaded,
                this::handleLoadError);
    }

    public static void startCommentList(Context context) {
        // The screen is titled with the received label because showReceived starts out true.
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.i_received), null, CommentListFragment.class));
    }

    private class CommentAdapter extends ListAdapter<CommentBean> {
        private LayoutInflater mInflater;

        public CommentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder commentHolder;
            View view;
            if (convertView == null) {
                commentHolder = new CommentHolder();
                view = mInflater.inflate(R.layout.fragment_comment_list_item, null);

                commentHolder.commentImageView = (ImageView) view.findViewById(R.id.comment_img);
                commentHolder.userImageView = (ImageView) view.findViewById(R.id.comment_user_img);
                commentHolder.contentView = (TextView) view.findViewById(R.id.comment_content);
                commentHolder.titleView = (TextView) view.findViewById(R.id.comment_title);
                commentHolder.nameView = (TextView) view.findViewById(R.id.comment_name);
                commentHolder.timeView = (TextView) view.findViewById(R.id.comment_time);
                commentHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.comment_content_layout);
                view.setTag(commentHolder);
            } else {
                view = convertView;
                commentHolder = (CommentHolder) convertView.getTag();
            }
            // Listeners and the bound comment are set on every bind. A recycled holder would
            // otherwise open the previous row's footprint or user.
            commentHolder.contentLayout.setOnClickListener(commentHolder);
            commentHolder.userImageView.setOnClickListener(commentHolder);
            CommentBean message = getItem(position);

            commentHolder.comment = message;
            commentHolder.nameView.setText(message.getNickName());
            commentHolder.timeView.setText(TimeFormatUtils.formatRelativeTime(view.getContext(),
                    message.getCreateTime()*1000L, false));
            commentHolder.contentView.setText(message.getFootmarkDetails());
            commentHolder.titleView.setText(message.getReplyDetails());

            DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity()).load(message.getPhotoUrl());
            // The avatar passes through AvatarTransformation before it is drawn.
            requestBuilder.bitmapTransform(new AvatarTransformation(getActivity()));
            requestBuilder.into(commentHolder.userImageView);

            //获取评论图片，如果有，则显示，没有，则不显示
            String[] imgs = message.getFootmarkImages();
            // Only the first image is shown, and when there is one the text content is hidden.
            // With a null or empty array, the text shows instead.
            if(imgs != null && imgs.length > 0){
                commentHolder.commentImageView.setVisibility(View.VISIBLE);
                commentHolder.contentView.setVisibility(View.GONE);
                Glide.with(getActivity()).load(imgs[0]).into(commentHolder.commentImageView);
            }else{
                commentHolder.commentImageView.setVisibility(View.GONE);
                commentHolder.contentView.setVisibility(View.VISIBLE);
            }
            return view;
        }


        /**
         * One holder serves both clickable views and tells them apart by view id; comment is the
         * row currently bound.
         */
        class CommentHolder implements View.OnClickListener{
            private RelativeLayout contentLayout;
            private ImageView userImageView;
            private ImageView commentImageView;
            private TextView nameView;
            private TextView timeView;
            private TextView contentView;
            private TextView titleView;
            private CommentBean comment;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.comment_content_layout) {
                    UserFootprintDetailsFragment.start(CommentListFragment.this.getActivity(), comment.getFootmarkId());
                } else if (id == R.id.comment_user_img) {
                    UserSesameHouseFragment.start(CommentListFragment.this.getActivity(),comment.getUserId(), true);
                }
            }
        }
    }

    /**
     * Shows the filter popup if it is hidden and hides it if it is showing. frame receives the
     * window's visible area, and its top is used below as the status bar offset.
     */
    final void toggleFilterPopup() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The popup and its option views are built only once and kept in fields.
        if (popupWindow == null){
            View view = View.inflate(getContext(), R.layout.news_comment_popwindow_layout, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
                // From Android 7.0 the popup is 1600 pixels high and focusable from the start.
                // Below that it fills the parent and is made focusable afterwards by setFocusable.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 1600
                        ,true);
            }else{
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        ,false);
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A background is set together with outside-touchable so a touch outside the content
            // can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            allCommentLayout = (RelativeLayout) view.findViewById(R.id.all_comment);
            sendCommentLayout = (RelativeLayout) view.findViewById(R.id.i_send_comment);
            receivedText = (TextView) view.findViewById(R.id.received_text);
            sendText = (TextView) view.findViewById(R.id.send_text);

            allCommentLayout.setOnClickListener(this);
            sendCommentLayout.setOnClickListener(this);
            // A tap on the popup's own root, outside the two options, goes to
            // CommentDialogDismissListener.
            view.setOnClickListener(new CommentDialogDismissListener(this));
        }
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        } else{
            View titleContentView = titleBar.findViewById(R.id.title_text);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0
                // y is the title bar height plus the visible frame's top, for example 120 + 60 =
                // 180 pixels, which places the popup just under the title bar.
                popupWindow.showAtLocation((View) titleBar.getParent(), Gravity.TOP, 0, titleBar.getHeight() + frame.top);
            }else{
                // The x offset centres the popup on the title text and then moves it left by half
                // of 3dp converted to pixels.
                popupWindow.showAsDropDown(titleBar,titleContentView.getWidth()/2 + titleContentView.getLeft()
                        - popupWindow.getWidth()/2 -(DensityUtil.dip2px(getContext(), 3))/ 2, 0);
            }

        }
        // The listener is set on every call so onDismiss runs whenever the popup closes.
        popupWindow.setOnDismissListener(this);

    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The adapter is also kept in mAdapter.
        mAdapter = new CommentAdapter(getActivity());
        return mAdapter;
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_comment) {
            // showReceived must change before the reload, because requestPage reads it to choose
            // the endpoint.
            showReceived = true;
            requestRefresh(true);
            getTitleBar().setTitle(getString(R.string.i_received));
            // The chosen option takes the colour parsed from the hex string, and the other takes
            // news_one_level; the sent branch mirrors this.
            receivedText.setTextColor(Color.parseColor("#00CBC5"));

            // The list jumps back to its first row after a filter change.
            getListView().setSelection(0);
            sendText.setTextColor(getResources().getColor(R.color.news_one_level));
            firstLoad = false;
        } else if (id == R.id.i_send_comment) {
            showReceived = false;
            getTitleBar().setTitle(getString(R.string.i_send));
            requestRefresh(true);
            getListView().setSelection(0);
            sendText.setTextColor(Color.parseColor("#00CBC5"));
            receivedText.setTextColor(getResources().getColor(R.color.news_one_level));
            firstLoad = false;

        }
        // Any choice closes the popup, which in turn runs onDismiss.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Puts the title arrow back when the popup closes.
        titleBar.resetArrowTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = getTitleBar();
        // Turns on the arrow-style title with a white background, black text and a down-arrow
        // image; taps on the arrow title go to CommentTitleBarListener.
        titleBar.setArrowTitleEnabled(true);
        titleBar.setArrowTitleListener(new CommentTitleBarListener(this));
        titleBar.setArrowTitleLayoutBgk(0xffffffff);
        titleBar.setArrowTitleTextColor(0xff000000);
        titleBar.setArrowTitleImageRes(R.drawable.news_down);
        getListView().setDivider(null);
        // A tap on the title bar itself goes to CommentFlagResetListener.
        titleBar.setOnClickListener(new CommentFlagResetListener(this));
    }

    @Override
    protected void requestPage(String keyword, int pageSize, int page) {
        // Picks the endpoint from the current filter, and pageSize is not passed on.
        if (showReceived) {
            loadReceivedComments(page, keyword);
        } else {
            loadSentComments(page, keyword);
        }
    }
}
