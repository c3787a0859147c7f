/*
 * Shows the details of a cancelled repair record taken from the fragment arguments. start puts the
 * record in a bundle under "repair" and launches the titled host activity. onViewCreated then
 * calls initViews. initViews fills the summary rows and scales the repair-type icon through
 * getScaledBitmap. It then lays out the semicolon-separated picture URLs through loadPictures and
 * addPictureView, and binds the replies through bindReplies. The fragment also watches the
 * supplementary-explanation field to switch the OK button, and looks up the signed-in user's name
 * in the local database.
 */
package com.dorsario.lock.user.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.user.query.adapter.MendReplyAdapter;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.tjjrj.R;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 查询报修---详情页面(已经取消的)
 */

public class QueryCancelDetailsFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private CommonListItemView villageItem;
    private CommonListItemView repairTypeItem;
    private CommonListItemView contactsItem;
    private CommonListItemView contactsPhoneItem;
    private TextView explainText;
    private LinearLayout addMessageLayout;
    private CommonListItemView paymentItem;

    private EditText explainEdit;
    private HaloButton okButton;

    /**
     * The record being shown. It is set once in initViews from the "repair" argument and passed to
     * the bind steps.
     */
    private RepairRecordBean repairRecord;
    private FlowLayout picContainer;

    /**
     * Name of the signed-in user, filled in by the result callback of the database lookup in
     * initViews.
     */
    private String username;

    // 维修回复
    private LinearLayout repliesLayout;
    private ListView replyListView;
    private MendReplyAdapter replyAdapter;
    /**
     * Holds the unscaled bitmap last decoded by getScaledBitmap; each call overwrites it.
     */
    private Bitmap bitmap;
    private LinearLayout mRecord;
    private LinearLayout mList;
    private CommonListItemView mCount;

    /**
     * The record goes into the bundle under "repair", the same key initViews reads. Changing the
     * key on only one side would make initViews read null.
     */
    public static void start(Context context, RepairRecordBean repairRecord) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("repair", repairRecord);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_repair_query), bundle, QueryCancelDetailsFragment.class));
    }

    /**
     * With at least one reply, the list and record sections are made visible; an empty list hides
     * the record section; a null list skips every step. The count row reads "(3)" for three
     * replies, and each call creates and attaches a new adapter.
     */
    private void bindReplies(RepairRecordBean repairRecord) {
        List<MendReplyBean> replies = repairRecord.mendReply;
        if (replies != null) {
            int count = replies.size();
            if (count >= 1) {
                mList.setVisibility(View.VISIBLE);
                mRecord.setVisibility(View.VISIBLE);
            } else {
                mRecord.setVisibility(View.GONE);
            }

            mCount.setRightText("(" + replies.size() + ")");
            replyAdapter = new MendReplyAdapter(getActivity());
            replyListView.setAdapter(replyAdapter);
            replyAdapter.setData(replies);
        }
    }

    // 下载图片
    private void loadPictures(String picUrls) {
        // A null or empty string hides the picture area. "a.jpg;b.jpg" splits into two URLs, whose
        // views go in at index 0 and then 1, so pictures keep their order in the string. split
        // drops trailing empty pieces, so "a.jpg;" still yields one picture.
        if (TextUtils.isEmpty(picUrls)) {
            picContainer.setVisibility(View.GONE);
        } else {
            String[] urls = picUrls.split(";");
            for (int i = 0; i < urls.length; i++) {
                PicTag picTag = new PicTag();
                picTag.picUrl = urls[i];
                ImageView imageView = addPictureView(i, picTag);
                // The request is built on the application context rather than the fragment, and
                // dontAnimate shows each image without a transition when it arrives.
                DrawableRequestBuilder request = Glide
                        .with(getActivity().getApplicationContext())
                        .load(picTag.picUrl);
                request.dontAnimate();
                request.into(imageView);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any non-empty text enables the OK button, and clearing the field disables it again; the
     * other two watcher callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String str = explainEdit.getEditableText().toString();
        if (str.length() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Reads the record and fills the views. getArguments is dereferenced directly, so the fragment
     * must be opened through start or given an equivalent bundle.
     */
    public void initViews(View view) {
        Bundle bundle = getArguments();
        repairRecord = (RepairRecordBean) bundle.getParcelable("repair");

        villageItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_village);
        repairTypeItem = (CommonListItemView) view.findViewById(R.id.query_apply_repair_type);
        contactsItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_contacts);
        contactsPhoneItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_contacts_phone);
        explainText = (TextView) view.findViewById(R.id.query_apply_explain);
        addMessageLayout = (LinearLayout) view.findViewById(R.id.ll_add_massage);
        paymentItem = (CommonListItemView) view.findViewById(R.id.query_payment);
        picContainer = (FlowLayout) view.findViewById(R.id.ll_pic_container);

        explainEdit = (EditText) view.findViewById(R.id.et_repair_explain_add_explain);
        okButton = (HaloButton) view.findViewById(R.id.btn_repair_explain_ok);

        repliesLayout = (LinearLayout) view.findViewById(R.id.ll_repair_layout_replys);
        mRecord = (LinearLayout) view.findViewById(R.id.ll_record);
        mList = (LinearLayout) view.findViewById(R.id.ll_list);
        mCount = (CommonListItemView) view.findViewById(R.id.tv_repair_reply_count);
        replyListView = (ListView) view.findViewById(R.id.query_listview);
        ScrollView listView = view.findViewById(R.id.sv);
        // The reply list's touches go to a listener that is given both this fragment and the
        // enclosing ScrollView.
        replyListView.setOnTouchListener(new CancelScrollTouchListener(this, listView));

        // 显示小区门牌号
        villageItem.setRightText(repairRecord.villageName + "-" + repairRecord.houseName);

        // 显示维修类型
        switch (repairRecord.mendType) {
            // Types 1, 2, 3, 4 and 99 each pick a drawable, which is shrunk to 80% before use; any
            // other type leaves the row without an icon.
            case 1:
                repairTypeItem.setRightIconResource(this.getScaledBitmap(R.drawable.repair_water_not_normal));
                break;
            case 2:
                repairTypeItem.setRightIconResource(this.getScaledBitmap(R.drawable.repair_electric_normal));
                break;
            case 3:
                repairTypeItem.setRightIconResource(this.getScaledBitmap(R.drawable.repair_gas_normal));
                break;
            case 4:
                repairTypeItem.setRightIconResource(this.getScaledBitmap(R.drawable.repair_lock_normal));
                break;
            case 99:
                repairTypeItem.setRightIconResource(this.getScaledBitmap(R.drawable.repair_other_normal));
                break;
        }

        // 联系人
        contactsItem.setRightText(repairRecord.name);

        // 联系电话
        contactsPhoneItem.setRightText(repairRecord.phone);

        // 维修说明
        explainText.setText(repairRecord.describe);

        // 补充说明
        addMessageLayout.setVisibility(View.GONE);

        // 缴费
        paymentItem.setRightText(getString(R.string.item_query_payment_ok));

        // Starts disabled because the field starts empty; afterTextChanged turns the button on
        // once text is typed.
        okButton.setEnabled(false);

        explainEdit.addTextChangedListener(this);
        okButton.setOnClickListener(this);

        String userId = SessionHelper.getCurrentUserId(getContext());
        // The loader reads the user through the DAO using the session user id, and the result
        // callback keeps only the name; the third argument is passed as null.
        executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(userId), (user) -> {
            this.username = user.getName();
        }, null);

        // 下载图片
        loadPictures(repairRecord.pictures);

        // 加载评论
        bindReplies(repairRecord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_query_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 失去焦点
        TextView textView = (TextView) view.findViewById(R.id.text_notuse);
        textView.requestFocus();

        initViews(view);
    }

    /**
     * Decodes the drawable at full size and returns a filtered copy scaled by 0.8 on both axes.
     * For example, 100 by 60 pixels becomes 80 by 48.
     */
    public Bitmap getScaledBitmap(int drawableId) {
        bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        // 设置缩放比例
        float scaleWidth=0.8f;
        float scaleHeight=0.8f;
        // 对图片进行缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }

    /**
     * Inflates one picture cell and tags its delete view with the PicTag. The cell is sized square
     * by the ic_1 dimension with equal right and top margins and inserted at position. Returns the
     * image view for Glide to fill.
     */
    private ImageView addPictureView(int position, PicTag picTag) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_post_repair_pic, null);

        // 图片
        ImageView picItem = (ImageView) layout.findViewById(R.id.iv_repair_pic);

        // 删除
        View delPic = layout.findViewById(R.id.iv_del_repair_pic);
        delPic.setTag(picTag);

        FlowLayout.LayoutParams params2 = new FlowLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.ic_1),
                getResources().getDimensionPixelSize(R.dimen.ic_1));
        params2.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_repair_pic_margin);
        params2.topMargin = getResources().getDimensionPixelSize(R.dimen.item_repair_pic_margin);
        picContainer.addView(layout, position, params2);
        return picItem;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Carries one picture URL and is set as the tag of that picture's delete view.
     */
    private static final class PicTag {
        String picUrl;
    }
}
