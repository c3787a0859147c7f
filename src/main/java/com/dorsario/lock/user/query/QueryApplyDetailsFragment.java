/*
 * Shows one repair record and lets the user add text replies to it. start() opens the fragment for
 * a result, with the record in the "repair" argument. initViews then fills the detail rows, the
 * type icon, the picture strip and the existing replies. Typing enables the OK button. A click
 * sends the reply to the server, adds it to the page at once and keeps its text in replies. On
 * back press those texts are sent to the caller under "extra.replies". finishWithResult instead
 * returns RESULT_OK with the record under "extra.query".
 */
package com.dorsario.lock.user.query;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.shared.base.util.ChannelUtils;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.query.adapter.MendReplyAdapter;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class QueryApplyDetailsFragment extends BaseFragment implements View.OnClickListener, TextWatcher
        , BackPressHandler {

    /**
     * Picture URLs in the order showPictures adds them, so a thumbnail's index is also its
     * position here; every thumbnail click passes the whole list to the preview.
     */
    private ArrayList<String> picUrls = new ArrayList<>();

    private CommonListItemView villageItem;
    private CommonListItemView repairTypeItem;
    private CommonListItemView contactsItem;
    private CommonListItemView contactsPhoneItem;
    private CommonListItemView paymentItem;
    private ListView replyListView;
    private LinearLayout mList;
    private LinearLayout mRecord;
    EditText explainEdit;
    TextView countText;
    private HaloButton okButton;
    private LinearLayout repliesLayout;
    /**
     * Set in initViews from the arguments and null before that; later methods use its id and
     * fields.
     */
    RepairRecordBean repairRecord;
    private CommonListItemView mCount;
    /**
     * Copied from the contacts row, which initViews fills with repairRecord.name; it is sent with
     * every reply.
     */
    private String username;

    private TextView explainView;
    /**
     * Null until the first reply is added; handleBackPress takes null to mean nothing new to
     * return.
     */
    private ArrayList<String> replies;
    private FlowLayout picContainer;
    private MendReplyAdapter replyAdapter;
    /**
     * Holds the last full-size decode made by loadScaledBitmap.
     */
    private Bitmap bitmap;

    /**
     * Holds one picture URL for addPicView.
     */
    private static final class PicItem {
        String picUrl;
    }

    /**
     * The "repair" key must match the one initViews reads, and the caller must handle requestCode
     * in its onActivityResult.
     */
    public static void start(Fragment fragment, RepairRecordBean record, int requestCode) {
        Bundle extras = new Bundle();
        extras.putParcelable("repair", record);
        Intent i = TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                fragment.getString(R.string.my_repair_query), extras, QueryApplyDetailsFragment.class);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_query_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title bar's right action is wired to a click listener that is given this fragment.
        getTitleBar().setRightAction(R.string.my_query_cancel, new CancelClickListener(this));

        ((TextView) view.findViewById(R.id.text_notuse)).requestFocus();

        initViews(view);
    }

    public void initViews(View view) {
        // The record must be present, because everything below reads its fields without a null
        // check.
        repairRecord = getArguments().getParcelable("repair");

        villageItem = view.findViewById(R.id.rl_query_apply_village);
        repairTypeItem = view.findViewById(R.id.query_apply_repair_type);
        contactsItem = view.findViewById(R.id.rl_query_apply_contacts);
        contactsPhoneItem = view.findViewById(R.id.rl_query_apply_contacts_phone);
        explainView = view.findViewById(R.id.query_apply_explain);
        paymentItem = view.findViewById(R.id.query_payment);
        mCount = view.findViewById(R.id.tv_repair_reply_count);
        picContainer = view.findViewById(R.id.ll_pic_container);
        explainEdit = view.findViewById(R.id.et_repair_explain_add_explain);
        countText = view.findViewById(R.id.tv_count);
        okButton = view.findViewById(R.id.btn_repair_explain_ok);
        repliesLayout = view.findViewById(R.id.ll_repair_layout_replys);
        mRecord = view.findViewById(R.id.ll_record);
        mList = view.findViewById(R.id.ll_list);

        replyListView = view.findViewById(R.id.query_listview);
        ScrollView scrollView = view.findViewById(R.id.sv);
        // The reply list sits inside this ScrollView, so its touch listener is given the scroll
        // view as well as the fragment.
        replyListView.setOnTouchListener(new ScrollTouchListener(this,scrollView));

        // Shows village and house joined by a dash, e.g. "North" and "12" give "North-12".
        villageItem.setRightText(repairRecord.villageName + "-" + repairRecord.houseName);

        // Only codes 1, 2, 3, 4 and 99 set an icon; any other value leaves the row's icon as the
        // layout defines it.
        switch (repairRecord.mendType) {
            case 1:
                Bitmap waterBitmap = loadScaledBitmap(R.drawable.repair_water_not_normal);
                repairTypeItem.setRightIconResource(waterBitmap);
                break;
            case 2:
                Bitmap elecBitmap = loadScaledBitmap(R.drawable.repair_electric_normal);
                repairTypeItem.setRightIconResource(elecBitmap);
                break;
            case 3:
                Bitmap gasBitmap = loadScaledBitmap(R.drawable.repair_gas_normal);
                repairTypeItem.setRightIconResource(gasBitmap);
                break;
            case 4:
                Bitmap lockBitmap = loadScaledBitmap(R.drawable.repair_lock_normal);
                repairTypeItem.setRightIconResource(lockBitmap);
                break;
            case 99:
                Bitmap otherBitmap = loadScaledBitmap(R.drawable.repair_other_normal);
                repairTypeItem.setRightIconResource(otherBitmap);
                break;
        }

        contactsItem.setRightText(repairRecord.name);
        contactsPhoneItem.setRightText(repairRecord.phone);
        explainView.setText(repairRecord.describe);
        paymentItem.setRightText(getString(R.string.item_query_payment_ok));

        // Stays disabled until afterTextChanged finds non-blank text.
        okButton.setEnabled(false);
        // This fragment is the first of two watchers on the field; bindListeners adds a
        // ReplyTextWatcher as well.
        explainEdit.addTextChangedListener(this);

        okButton.setOnClickListener(this);

        // Read from the row set just above, so it equals repairRecord.name as text.
        username = contactsItem.getRightText().toString();

        CommonListItemView addExplain = view.findViewById(R.id.cli_append);
        addExplain.getLeftImageView().setColorFilter(getResources().getColor(R.color.common_color));
        // Pictures and replies are filled only after the views above are found, because both
        // methods use those fields.
        showPictures(repairRecord.pictures);
        showReplies(repairRecord);
        bindListeners();
    }

    /**
     * Decodes the resource at full size into the bitmap field and returns a filtered copy scaled
     * to 0.8 on each axis, e.g. 100×50 becomes 80×40.
     */
    public Bitmap loadScaledBitmap(int resourceId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A null list changes nothing, so no adapter is created. An empty list hides the record
     * section and shows "(0)". Three replies make the record and list visible and show "(3)".
     */
    private void showReplies(RepairRecordBean repair) {
        List<MendReplyBean> repliesList = repair.mendReply;
        if (repliesList != null) {
            int count = repliesList.size();
            if (count < 1) {
                mRecord.setVisibility(View.GONE);
            } else {
                mRecord.setVisibility(View.VISIBLE);
                mList.setVisibility(View.VISIBLE);
            }
            mCount.setRightText("(" + count + ")");
            replyAdapter = new MendReplyAdapter(getActivity());
            replyListView.setAdapter(replyAdapter);
            replyAdapter.setData(repliesList);
        }
    }

    private void bindListeners() {
        explainEdit.addTextChangedListener(new ReplyTextWatcher(this));
        explainEdit.setOnTouchListener(new ExplainTouchListener(this));
    }

    /**
     * Returns RESULT_OK with the record under "extra.query" and closes the activity;
     * QueryApplyFragment removes the selected row when it gets this result for request 444.
     */
    final void finishWithResult(RepairRecordBean result) {
        Intent intent = new Intent();
        intent.putExtra("extra.query", result);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * pics is a ";"-separated list, e.g. "a.jpg;b.jpg" adds thumbnails at indexes 0 and 1. Null or
     * empty hides the strip. Each call appends to picUrls.
     */
    private void showPictures(String pics) {
        if (TextUtils.isEmpty(pics)) {
            picContainer.setVisibility(View.GONE);
            return;
        }

        picContainer.setVisibility(View.VISIBLE);
        String[] pictures = pics.split(";");
        int count = pictures.length;
        for (int i = 0; i < count; ++i) {
            PicItem item = new PicItem();
            item.picUrl = pictures[i];
            picUrls.add(item.picUrl);
            addPicView(i, item);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repair_explain_ok:
                // Order matters: both calls read the field's text, so clearing it first would send
                // and show an empty reply.
                submitReply();
                appendReplyView();
                explainEdit.setText("");
                break;
        }
    }

    /**
     * Sends the record id, contact name, device id, current user's avatar and reply text. Only a
     * success callback is given; it hides the progress and shows a toast.
     */
    private void submitReply() {
        String reply = explainEdit.getEditableText().toString();
        DBUser user = SessionHelper.getCurrentUser(getActivity());
        String avatar = user.getAvatar();
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getMessageApi().createLifeMendReply
                (repairRecord.id, username, ChannelUtils.getUdid(getContext()), avatar, reply)
                , o -> onSubmitSuccess(o));
    }

    private void onSubmitSuccess(Object result) {
        dismissProgress();
        ToastUtil.show(getString(R.string.add_a_message_ok), getActivity());
    }

    /**
     * Inflates one thumbnail, loads its URL with Glide without animation, and inserts it into the
     * flow layout at index as an ic_1-sized square with right and top margins.
     */
    private ImageView addPicView(final int index, PicItem item) {
        RelativeLayout container = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.item_post_repair_pic, null);
        final ImageView imageView = container.findViewById(R.id.iv_repair_pic);

        // Request image.
        DrawableRequestBuilder request = Glide.with(this).load(item.picUrl);
        request.dontAnimate();
        request.into(imageView);

        // Layout the views.
        final int picSize = getResources().getDimensionPixelSize(R.dimen.ic_1);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(picSize, picSize);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_repair_pic_margin);
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.item_repair_pic_margin);
        picContainer.addView(container, index, lp);

        // The captured index lets a click open the preview at this picture.
        imageView.setOnClickListener(v -> previewPictures(index, picUrls));
        return imageView;
    }

    /**
     * Builds preview entries from every URL with each "_s" removed, e.g. "p_s.jpg" becomes
     * "p.jpg". It then starts the preview with the list, the start index and the repair flag, and
     * fades the new screen in.
     */
    public void previewPictures(int index, List<String> picUrls) {
        List<ImageInfo> infos = new ArrayList<>();
        for (int i = 0; i < picUrls.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.url = picUrls.get(i).replace("_s", "");
            infos.add(info);
        }
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("data", (ArrayList) infos);
        intent.putExtra("index", index);
        intent.putExtra("isRepair", true);
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
    }

    /**
     * Adds the typed text to replies, creating the list on first use, and adds a visible reply row
     * to the page at once. The row is added before the avatar arrives. The avatar comes from
     * loading the current user through the local user DAO in executeUITask, then drawing its
     * avatar URL cropped to a circle, with a default avatar as placeholder.
     */
    private void appendReplyView() {
        String reply = explainEdit.getEditableText().toString();
        if (replies == null) {
            replies = new ArrayList<String>();
        }
        replies.add(reply);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_query_content, null);
        RelativeLayout layout_buchong = view.findViewById(R.id.rl_buchong);
        layout_buchong.setVisibility(View.VISIBLE);
        TextView content = view.findViewById(R.id.repair_reply_item_txt_content);
        content.setText(reply);
        final ImageView iconView = view.findViewById(R.id.repair_reply_item_img);
        String userId = SessionHelper.getCurrentUserId(getContext());
        executeUITask(() -> {
                    return DatabaseManager.getInstance(getContext()).getUserDao().load(userId);
                },
                user -> {
                    DrawableRequestBuilder request = Glide.with(this).load(user.getAvatar());
                    request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                    request.placeholder(R.drawable.default_avatar_l);
                    request.into(iconView);
                },
                null
        );
        repliesLayout.addView(view);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Trims before checking, so text of only spaces keeps the OK button disabled.
     */
    public void afterTextChanged(Editable s) {
        String editable = explainEdit.getEditableText().toString();
        String str = editable.trim();
        okButton.setEnabled(!TextUtils.isEmpty(str));
    }

    /**
     * If replies were added, returns their texts under "extra.replies" with RESULT_CANCELED so the
     * list can merge them into its record. It finishes in every case and returns true to mark the
     * back press as handled.
     */
    @Override
    public boolean handleBackPress() {
        // Return replies to the caller if we have new replies.
        if (replies != null) {
            Intent result = new Intent();
            result.putExtra("extra.replies", replies);
            getActivity().setResult(Activity.RESULT_CANCELED, result);
        }

        getActivity().finish();
        return true;
    }
}
