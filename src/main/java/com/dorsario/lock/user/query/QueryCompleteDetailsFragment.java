/*
 * Shows the details of a completed repair record passed in the fragment arguments, including the
 * worker assigned to it. start stores the record under "repair" and launches the titled host
 * activity. onViewCreated then calls initViews, which shows the worker-name row and fills the
 * summary rows. It also scales the type icon through getScaledBitmap, lays out pictures through
 * loadPictures and addPictureView, and binds replies. It uses the same layout as the
 * cancelled-record screen but attaches no text watcher.
 */
package com.dorsario.lock.user.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorsario.lock.user.query.adapter.MendReplyAdapter;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.lock.user.query.bean.PersonnelBean;
import com.dorsario.tjjrj.R;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 查询报修---详情页面(已经完成的)
 */

public class QueryCompleteDetailsFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout applyLayout;
    private CommonListItemView workNameItem;
    private CommonListItemView villageItem;
    private CommonListItemView repairTypeItem;
    private CommonListItemView contactsItem;
    private CommonListItemView contactsPhoneItem;
    private TextView explainText;
    private LinearLayout addMessageLayout;
    private CommonListItemView paymentItem;

    private EditText explainEdit;
    private HaloButton okButton;

    private RepairRecordBean repairRecord;
    /**
     * The worker attached to the record. initViews reads its name, so the record must carry a
     * worker for the screen to open.
     */
    private PersonnelBean personnel;
    private FlowLayout picContainer;

    // 维修回复
    private LinearLayout repliesLayout;
    private ListView replyListView;
    private MendReplyAdapter replyAdapter;
    /**
     * Holds the unscaled bitmap last decoded by getScaledBitmap; each call replaces it.
     */
    private Bitmap bitmap;
    private LinearLayout mRecord;
    private LinearLayout mList;
    private CommonListItemView mCount;

    /**
     * The key "repair" must match the one initViews reads, or the record arrives as null.
     */
    public static void start(Context context, RepairRecordBean repairRecord) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("repair", repairRecord);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_repair_query), bundle, QueryCompleteDetailsFragment.class));
    }

    /**
     * At least one reply shows the list and record sections; an empty list hides the record
     * section; a null list does nothing. The count reads "(2)" for two replies, and each call
     * attaches a fresh adapter.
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
        // A null or empty string hides the picture area. Otherwise "x.png;y.png" gives two views
        // at indexes 0 and 1 in string order, and trailing empty pieces are dropped by split.
        if (TextUtils.isEmpty(picUrls)) {
            picContainer.setVisibility(View.GONE);
        } else {
            String[] urls = picUrls.split(";");
            for (int i = 0; i < urls.length; i++) {
                PicTag picTag = new PicTag();
                picTag.picUrl = urls[i];
                ImageView imageView = addPictureView(i, picTag);
                // Loads through the application context and disables the display animation, so
                // each picture appears as soon as it is ready.
                DrawableRequestBuilder request = Glide
                        .with(getActivity().getApplicationContext())
                        .load(picTag.picUrl);
                request.dontAnimate();
                request.into(imageView);
            }
        }
    }

    /**
     * Reads the record and its worker from the arguments, then fills every view. The bundle is
     * dereferenced directly, so the fragment relies on start or an equivalent bundle.
     */
    public void initViews(View view) {
        Bundle bundle = getArguments();
        repairRecord = (RepairRecordBean) bundle.getParcelable("repair");
        personnel = repairRecord.personnel;
        applyLayout = (RelativeLayout) view.findViewById(R.id.rl_query_apply);
        workNameItem = (CommonListItemView) view.findViewById(R.id.rl_work_name);
        villageItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_village);
        repairTypeItem = (CommonListItemView) view.findViewById(R.id.query_apply_repair_type);
        contactsItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_contacts);
        contactsPhoneItem = (CommonListItemView) view.findViewById(R.id.rl_query_apply_contacts_phone);
        addMessageLayout = (LinearLayout) view.findViewById(R.id.ll_add_massage);
        explainText = (TextView) view.findViewById(R.id.query_apply_explain);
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
        // The reply list's touches go to a listener that receives this fragment and the enclosing
        // ScrollView.
        replyListView.setOnTouchListener(new CompleteScrollTouchListener(this, listView));

        // 显示维修人员姓名
        applyLayout.setVisibility(View.VISIBLE);
        // The apply row is made visible before the worker's name fills it.
        workNameItem.setRightText(personnel.name);

        // 显示小区门牌号
        villageItem.setRightText(repairRecord.villageName + "-" + repairRecord.houseName);

        // 显示维修类型
        switch (repairRecord.mendType) {
            // Types 1, 2, 3, 4 and 99 pick a drawable scaled to 80%; other values leave the row
            // without an icon.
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

        // With no text watcher in this class, nothing enables the button again, and its click
        // handler is empty.
        okButton.setEnabled(false);

        okButton.setOnClickListener(this);

        // 下载图片
        loadPictures(repairRecord.pictures);

        // 加载评论
        bindReplies(repairRecord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_query_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 失去焦点
        TextView textView = (TextView) view.findViewById(R.id.text_notuse);
        textView.requestFocus();

        // initViews runs only after focus has moved to the placeholder text view.
        initViews(view);
    }

    /**
     * Decodes the drawable and returns a filtered copy at 0.8 of its width and height. For
     * example, 50 by 50 pixels becomes 40 by 40.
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
     * Builds one picture cell whose delete view carries the PicTag as its tag. The cell is square
     * at the ic_1 size with right and top margins and is placed at position. Returns the image
     * view Glide draws into.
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
    }

    /**
     * Carries one picture URL and is set as the tag on that picture's delete view.
     */
    private static final class PicTag {
        String picUrl;
    }
}
