/*
 * Shows one repair record read-only: the assigned worker with a round avatar and a call icon, the
 * village and house, a type icon, the contact, the description, the paid status, attached pictures
 * and the replies. start puts the record into the arguments under "repair". onViewCreated moves
 * focus to a placeholder view and then runs initViews, which reads that record, fills the views,
 * and calls showPictures and showReplies last. Tapping the phone icon calls the worker when
 * CALL_PHONE is granted. Otherwise it requests the permission with code 104, and
 * onPermissionsGranted places the same call.
 */
package com.dorsario.lock.user.query;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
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

import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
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

import pub.devrel.easypermissions.EasyPermissions;

public class QueryHandleDetailsFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private HaloButton okButton;
    private ListView replyListView;
    private ImageView workerImage;
    private ImageView workerPhoneImage;
    private TextView applyText;
    private CommonListItemView villageItem;
    private CommonListItemView repairTypeItem;
    private CommonListItemView contactsItem;
    private CommonListItemView contactsPhoneItem;
    private TextView explainText;
    private CommonListItemView paymentItem;
    private LinearLayout repliesLayout;
    private LinearLayout addMessageLayout;
    private EditText explainEdit;
    private CommonListItemView mCount;
    private LinearLayout mList;
    private LinearLayout mRecord;
    private RelativeLayout workerPhoneLayout;

    private FlowLayout picContainer;
    private MendReplyAdapter replyAdapter;
    /**
     * Holds the full-size bitmap last decoded by loadScaledBitmap; each call replaces it, and only
     * the scaled copy is returned.
     */
    private Bitmap bitmap;

    /**
     * Both are set in initViews from the arguments. personnel is the record's own personnel and is
     * read again by both call paths.
     */
    private RepairRecordBean repairRecord;
    private PersonnelBean personnel;

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled my_repair_query. The record
     * travels as a Parcelable under "repair", the key initViews reads, so the two must change
     * together.
     */
    public static void start(Context context ,RepairRecordBean recordBean){
        Bundle args = new Bundle();
	    args.putParcelable("repair" , recordBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_repair_query), args, QueryHandleDetailsFragment.class));
    }

    private void showReplies(RepairRecordBean repairRecord) {
        List<MendReplyBean> replyBeans = repairRecord.mendReply; //回复

        // A null reply list returns before any view is touched, so the reply layouts and the count
        // keep their layout defaults.
        if (replyBeans == null) {
            return;
        }

        int count = replyBeans.size();

        // One or more replies show both the list and the record layouts. Zero hides only mRecord
        // and leaves mList as it was.
        if (count >= 1){
            mList.setVisibility(View.VISIBLE);
            mRecord.setVisibility(View.VISIBLE);
        } else {
            mRecord.setVisibility(View.GONE);
        }

        // The count appears in brackets, so three replies give "(3)".
        mCount.setRightText("("+count+")");

        // Each call makes a new adapter, replacing any earlier one on the list view.
        replyAdapter = new MendReplyAdapter(getActivity());
        replyListView.setAdapter(replyAdapter);
        replyAdapter.setData(replyBeans);
    }

    private void showPictures(String pictures) {
        // Null or empty text hides the picture area and adds no views.
        if (TextUtils.isEmpty(pictures)) {
            picContainer.setVisibility(View.GONE);
            return;
        }

        // Paths are separated by semicolons. String.split drops trailing empty parts, so
        // "a.jpg;b.jpg;" gives two pictures, but an empty middle part as in "a;;b" still yields an
        // empty path.
        String[] pictureArray = pictures.split(";"); //图片
        PictureHolder holder = null;
        ImageView imageView = null;

        String url = null;

        for (int i = 0, count = pictureArray.length; i < count; ++i) {
            holder = new PictureHolder();
            holder.path = pictureArray[i];
            // Inserting at index i keeps the pictures in the order they appear in the string.
            imageView = addPictureView(i, holder);
            url = holder.path;

            // Loads through the application context, so the request follows the application
            // lifecycle rather than this fragment's. dontAnimate shows each image without a
            // transition.
            DrawableRequestBuilder requestManager =
                    Glide.with(getActivity().getApplicationContext())
                            .load(url);

            requestManager.dontAnimate();
            requestManager.into(imageView);
        }
    }

    public void initViews(View view){

        // The arguments must hold a record under "repair" with a non-null personnel, or the next
        // line throws.
        QueryHandleDetailsFragment.this.repairRecord = getArguments().getParcelable("repair");
        QueryHandleDetailsFragment.this.personnel = QueryHandleDetailsFragment.this.repairRecord.personnel;

        applyText =  view.findViewById(R.id.query_apply);
        workerImage =  view.findViewById(R.id.iv_worker_img);
        workerPhoneImage  = view.findViewById(R.id.iv_worker_phone);
        workerPhoneLayout = view.findViewById(R.id.rl_work_phone);
        villageItem =  view.findViewById(R.id.rl_query_apply_village);
        repairTypeItem =  view.findViewById(R.id.query_apply_repair_type);
        contactsItem =  view.findViewById(R.id.rl_query_apply_contacts);
        contactsPhoneItem =  view.findViewById(R.id.rl_query_apply_contacts_phone);
        addMessageLayout =  view.findViewById(R.id.ll_add_massage);
        explainText =  view.findViewById(R.id.query_apply_explain);
        paymentItem =  view.findViewById(R.id.query_payment);
        picContainer =  view.findViewById(R.id.ll_pic_container);
        explainEdit =  view.findViewById(R.id.et_repair_explain_add_explain);
        okButton =  view.findViewById(R.id.btn_repair_explain_ok);
        repliesLayout = view.findViewById(R.id.ll_repair_layout_replys);
        mRecord = view. findViewById(R.id.ll_record);
        mList = view.findViewById(R.id.ll_list);
        mCount = view.findViewById (R.id.tv_repair_reply_count);
        replyListView =  view.findViewById(R.id.query_listview);

		ScrollView sv = view.findViewById(R.id.sv);
      replyListView.setOnTouchListener(new HandleScrollTouchListener(this,sv));
        workerPhoneLayout.setVisibility(View.VISIBLE);

        DrawableRequestBuilder requestBuilder =
                Glide.with(this)
                        .load(personnel.photoUrl);

        // Crops the worker photo to a circle using Glide's shared bitmap pool and shows
        // default_avatar_l until the photo loads.
        requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        requestBuilder.placeholder(R.drawable.default_avatar_l);
        requestBuilder.into(workerImage);
		
        workerPhoneImage.setOnClickListener(this);
        
        applyText.setText(personnel.name);
        // Village and house are joined with a hyphen, so village "North" and house "101" give
        // "North-101".
        villageItem.setRightText(repairRecord.villageName + "-" +repairRecord.houseName);

        int mendType = repairRecord.mendType;

        // Picks a type icon for mendType 1, 2, 3, 4 or 99, shrunk to 80% by loadScaledBitmap.
        // Other values set no icon.
        switch (mendType) {
            case 1:
                repairTypeItem.setRightIconResource(this.loadScaledBitmap(R.drawable.repair_water_not_normal));
                break;

            case 2:
                repairTypeItem.setRightIconResource(this.loadScaledBitmap(R.drawable.repair_electric_normal));
                break;

            case 3:
                repairTypeItem.setRightIconResource(this.loadScaledBitmap(R.drawable.repair_gas_normal));
                break;

            case 4:
                repairTypeItem.setRightIconResource(this.loadScaledBitmap(R.drawable.repair_lock_normal));
                break;

            case 99:
                repairTypeItem.setRightIconResource(this.loadScaledBitmap(R.drawable.repair_other_normal));
                break;
        }

        contactsItem.setRightText(repairRecord.name);
        contactsPhoneItem.setRightText(repairRecord.phone);
        explainText.setText(repairRecord.describe);
        // The add-message box is hidden and okButton is disabled, so the screen takes no reply. In
        // onClick only the phone icon's id leads to an action.
        addMessageLayout.setVisibility(View.GONE);
        paymentItem.setRightText(getString(R.string.item_query_payment_ok));
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
        // Pictures and replies are filled after all the plain text fields.
        showPictures(repairRecord.pictures);
        showReplies(repairRecord);

    }

    @Override
    public void onClick(View v) {
    	 if (v.getId() == R.id.iv_worker_phone) {
             // With CALL_PHONE granted the call starts at once. Otherwise the permission is
             // requested with code 104, and onPermissionsGranted calls the same
             // personnel.phoneNum.
             if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                 Intent intent = new Intent();
                 intent.setAction("android.intent.action.CALL");
                 intent.setData(Uri.parse("tel:"+personnel.phoneNum));
                 startActivity(intent);
             } else {
                 PermissionUtils.requestPermission(QueryHandleDetailsFragment.this, 104, Manifest.permission.CALL_PHONE);
             }
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters on the XML root are not
        // applied.
        return  inflater.inflate(R.layout.fragment_query_details, null);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the settings dialog with a fixed message, whatever the request code.
        CommonDialog.showSettingsDialogOptionalFinish(getActivity(), false, "请开启拨打电话相关的权限，否则无法使用相关功能");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Repeats the call from onClick to personnel.phoneNum without checking requestCode.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:"+personnel.phoneNum));
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus moves to the text_notuse view before anything is bound. The layout must contain
        // that id, or requestFocus throws.
        View tv_notuse = view.findViewById(R.id.text_notuse);
        tv_notuse.requestFocus();
        initViews(view);
    }

    /**
     * Decodes the drawable at full size and returns a filtered copy scaled by 0.8 on both axes, so
     * a 100x50 bitmap becomes 80x40.
     */
    public Bitmap loadScaledBitmap(int drawableId) {
        bitmap = BitmapFactory.decodeResource(getResources(), drawableId);

        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Inflates one picture cell and tags its delete icon with the holder. It sizes the cell to a
     * square of the ic_1 dimension, with item_repair_pic_margin on the right and top, and adds it
     * to picContainer at index i. The returned ImageView is where Glide draws.
     */
    private ImageView addPictureView(int i, PictureHolder holder) {
        RelativeLayout parent = (RelativeLayout)
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_post_repair_pic, null);

        ImageView imageView = parent.findViewById(R.id.iv_repair_pic);

        parent.findViewById(R.id.iv_del_repair_pic).setTag(holder);

        int size = getResources().getDimensionPixelSize(R.dimen.ic_1);

        FlowLayout.LayoutParams params =
                new FlowLayout.LayoutParams(size, size);
        params.rightMargin =
                getResources().getDimensionPixelSize(
                        R.dimen.item_repair_pic_margin);

        params.topMargin =
                getResources().getDimensionPixelSize(
                        R.dimen.item_repair_pic_margin);

        picContainer.addView(parent, i, params);

        return imageView;
    }

    /**
     * Carries one picture path and is set as the tag of that cell's delete icon.
     */
    private static final class PictureHolder {
        String path;
    }
}
