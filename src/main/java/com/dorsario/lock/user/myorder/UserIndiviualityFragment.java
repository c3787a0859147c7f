/*
 * Text-entry screen with two modes, chosen by the seseam_footmark_reply argument: replying to a
 * footmark, or editing the user's signature. Reply mode shows a send button, a 150-character
 * counter and an empty field; on success it posts a FootCommentEvent and returns
 * extra.comment.add. Signature mode prefills the current signature with a 50-character counter,
 * saves from the title bar and returns the updated bean under extra.user. The static starters
 * build the argument bundle each mode expects, and in both modes back finishes the activity
 * without confirmation.
 */
package com.dorsario.lock.user.myorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.event.EventBus;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.footmark.event.FootCommentEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.tjjrj.R;

import com.dorsario.component.bean.ApiResponse;
import rx.Observable;

public class UserIndiviualityFragment extends BaseFragment implements View.OnClickListener {

    //保留标记id
    private String footmarkId;
    // 是否是回复
    private boolean isReply;
    // 最多输入文字数量
    int maxLength;
    // 长度
    int length;
    // 真实内容
    private String content;
    /**
     * contentEdit, countView, maxLength and length are package-visible, and this fragment is
     * passed to LengthLimitWatcher.
     */
    EditText contentEdit;
    TextView countView;
    private AppTitleBar titleBar;
    private UserInfoBean userInfo;

    /**
     * Must run after onViewCreated has read isReply and userInfo; reply mode never touches
     * userInfo, which the reply starters do not supply.
     */
    private void bindViews(View parent) {
        contentEdit = (EditText) parent.
                findViewById(R.id.et_text);
        countView = (TextView) parent.findViewById(R.id.tv_count);
        if (isReply) {
            parent.findViewById(R.id.btn_footmark_reply_ok).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.btn_footmark_reply_ok).setOnClickListener(this);
            maxLength = 150;
            contentEdit.setHint(getString(R.string.comment));
            contentEdit.setHintTextColor(getResources().getColor(R.color.gray_nine));
            length = 0;
            // The counter reads length/maxLength, for example 0/150 for a new reply.
            countView.setText(length + "/" + maxLength);
            countView.setTextColor(getResources().getColor(R.color.gray_nine));
        } else {
            maxLength = 50;
            // A 12-character signature shows 12/50 and is placed in the field.
            length = userInfo.getSignature() == null ? 0 : userInfo.getSignature().length();
            countView.setText(length + "/" + maxLength);
            countView.setTextColor(getResources().getColor(R.color.gray_nine));


            if (userInfo.getSignature() != null) {
                contentEdit.setText("" + userInfo.getSignature());
            }
        }
        // Places the cursor at index length, which is the end of the prefilled signature, or 0 for
        // a reply.
        Selection.setSelection(contentEdit.getText(), length);
        contentEdit.getSelectionStart();//EditText光标所在的位置
        contentEdit.addTextChangedListener(new LengthLimitWatcher(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_indiviuality, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EXTRA_USER is absent when the screen is started by startReply or startReplyForResult, so
        // userInfo is null in reply mode; footmarkId is read only in that mode.
        userInfo = getArguments().getParcelable("EXTRA_USER");
        isReply = getArguments().getBoolean("seseam_footmark_reply");
        //如果是回复标记
        if (isReply) {
            footmarkId = getArguments().getString("seseam_footmark_id");
            titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
            titleBar.setTitle(getString(R.string.comment_));
            titleBar.setOnClickListener(this);
        } else {
            //titleBar 设置标题
            titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
            titleBar.setTitle(getActivity().getString(R.string.my_indiviuality));
            titleBar.setOnClickListener(this);
            View v = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
            TextView tv = (TextView) v.findViewById(R.id.title_bar_tv);
            tv.setText(getString(R.string.save));
            tv.setTextColor(getResources().getColor(R.color.common_dark));
            // Save clicks on this view reach onClick, which calls submitSignature for the
            // right_title_bar id.
            titleBar.setRightView(v, this);
        }

        titleBar.setBackgroundColor(getResources().getColor(R.color.common_white_alpha_80));
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.common_dark));
        titleBar.setBackResourceId(R.drawable.user_house_back);
        // Back leaves at once in both modes, and any unsaved text is discarded.
        titleBar.setBackPressHandler(new FinishBackListener(this));
        bindViews(view);
    }


    /**
     * 回复标记
     *
     * @param id      标记id
     */
    public static void startReply(Context context, String id) {
        // Started without a request code, so the result set by onCommentSuccess is not delivered;
        // startReplyForResult builds the same bundle for callers that need that result.
        Bundle bundle = new Bundle();
        bundle.putString("seseam_footmark_id", id);
        bundle.putBoolean("seseam_footmark_reply", true);

        Intent intent = CommonFragmentActivity.createIntent(
                context, bundle,
                UserIndiviualityFragment.class);
        context.startActivity(intent);
    }

    /**
     * 标记回复回复成功
     *
     * @param aVoid 空
     */
    private void onCommentSuccess(Object aVoid) {
        // Runs after replyFootmark succeeds; the response body is not used.
        dismissProgress();
        ToastUtil.show(getString(R.string.comment_succ), getContext());
        EventBus.getDefault().post(new FootCommentEvent());
        Intent intent = new Intent();
        intent.putExtra("extra.comment.add", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 保存修改
     */
    public void submitSignature() {
        // Trims the text before sending; onSignatureSaved closes the progress once the response
        // arrives.
        content = contentEdit.getText().toString().trim();
        showWaitingProgress();
        Observable<ApiResponse<UserInfoBean>> observable = ApiClient.getInstance().getHomeApi().setSignature(content);
        showWaitingProgress();
        sendRequest(observable, (user) -> onSignatureSaved(user));
    }

    /**
     * 回复标记
     */
    public void submitComment() {
        content = contentEdit.getText().toString().trim();
        showWaitingProgress();
        // footmarkId comes from the arguments and is set only in reply mode; the trimmed text is
        // sent as the reply.
        sendRequest(ApiClient.getInstance().getHomeApi().replyFootmark(footmarkId, "", content, 2), (aVoid) -> onCommentSuccess(aVoid));
    }

    private void onSignatureSaved(UserInfoBean bean) {
        dismissProgress();
        ToastUtil.show(getString(R.string.user_menu_ok), getActivity());
        // A nonzero score is added to the stored integral value and toasted; for example, 40 plus
        // 3 stores 43.
        if (bean.getScore() != 0) {
            int value = AppPreferences.getIntegralValue(getActivity());
            value += bean.getScore();
            AppPreferences.setIntegralValue(value, getActivity());
            ToastUtil.show(getString(R.string.my_expect) + "+"
                    + bean.getScore(), getActivity());
        }
        Intent intent = new Intent();
        // The bean's signature is read again from the field and trimmed, as submitSignature did.
        userInfo.setSignature(contentEdit.getText().toString().trim());
        intent.putExtra("extra.user", userInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The reply button is shown and wired only in reply mode, and the save view is added only
        // in signature mode, so each id leads to its own mode's request.
        switch (v.getId()) {
            case R.id.btn_footmark_reply_ok:
                submitComment();
                break;
            case R.id.right_title_bar:
                submitSignature();
                break;
        }
    }

    /**
     * 回复标记，并等待结果
     *
     * @param requestCode 请求码
     * @param footmarkId  标记id
     */
    public static void startReplyForResult(Fragment fragment, int requestCode, String footmarkId) {
        // Same bundle as startReply, but started for a result so the caller sees
        // extra.comment.add.
        Bundle bundle = new Bundle();
        bundle.putString("seseam_footmark_id", footmarkId);
        bundle.putBoolean("seseam_footmark_reply", true);
        Intent intent = CommonFragmentActivity.createIntent(
                fragment.getContext(), bundle,
                UserIndiviualityFragment.class);
        fragment.startActivityForResult(intent, requestCode);

    }

    public static void startForResult(Fragment fragment, UserInfoBean userInfoBean, int requestCode) {

        // Signature mode: the bean is passed under EXTRA_USER and the reply flag is set to false.
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_USER", userInfoBean);
        bundle.putBoolean("seseam_footmark_reply", false);
        Intent intent = CommonFragmentActivity.createIntent(
                fragment.getContext(), bundle,
                UserIndiviualityFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }


}
