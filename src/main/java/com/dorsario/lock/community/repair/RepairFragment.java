/*
 * Repair-request form: the user picks a village and house, contact name and phone, a repair type
 * and a description, and may attach up to nine photos. Submission runs in two stages:
 * onSubmitClick uploads each photo that has no uploadedUrl yet, each UploadCallback stores its URL
 * and calls submit once all photos have one, and with nothing to upload submit runs at once.
 * submit joins the URLs, sends createLifeMend, and on success opens RepairOkFragment and closes
 * this screen. AddImageTask, UploadCallback and RemarkTextWatcher work on the package-private
 * pictures list and views, and sub-screens report back through onActivityResult by request code.
 */
package com.dorsario.lock.community.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class RepairFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener, BackPressHandler, TextWatcher {
    private CommonListItemView villageItem;
    private CommonListItemView contactsItem;
    private CommonListItemView phoneItem;
    private LinearLayout supplementLayout;
    /**
     * Package-private so AddImageTask can hide it at nine pictures; a picture's delete button
     * shows it again.
     */
    ImageView addPicView;
    private FlowLayout picContainer;
    private HaloButton submitButton;
    private RadioButton waterRadio;
    private RadioButton electricRadio;
    private RadioButton gasRadio;
    private RadioButton lockRadio;
    private RadioButton otherRadio;
    /**
     * explainEdit and mCount are package-private for RemarkTextWatcher, which keeps the two in
     * step.
     */
    EditText explainEdit;
    TextView mCount;

    private String houseId;
    private String mVillageId;
    private String phoneNumber;
    private String houseName;
    private String mVillageName;
    private String userName;
    /**
     * Repair type sent to the server: 0 until a type radio is clicked, then 1 water, 2 electric, 3
     * gas, 4 lock or 99 other.
     */
    private int type;

    private ImageChooserManager imageChooser;
    /**
     * Returned by chooseImage and handed to a rebuilt chooser in onActivityResult when
     * imageChooser is null by then.
     */
    private String cameraPath;
    /**
     * Order matters: uploads and UploadCallback address pictures by index in this list.
     */
    List<PhotoItem> pictures = new ArrayList<>();

    /**
     * Set together, from the start arguments, from the first stored village, or from the village
     * picker result; both stay null if none of these supplies one.
     */
    private HouseBean selectedHouse;
    private VillageBean selectedVillage;

    /**
     * Gates the submit button: description and contact name must both be non-blank after trimming;
     * the phone number is not checked.
     */
    private boolean isInputValid() {
        String explain = explainEdit.getEditableText().toString().trim();
        String contacts = contactsItem.getRightText().toString().trim();
        return !TextUtils.isEmpty(explain) && !TextUtils.isEmpty(contacts);
    }

    /**
     * Runs either straight from onSubmitClick or from the UploadCallback whose upload completes
     * the set; it reads selectedHouse whenever selectedVillage is set, as the two are assigned
     * together.
     */
    final void submit() {
        if (selectedVillage != null) {
            mVillageName = selectedVillage.getName();

            mVillageId = selectedVillage.id;
            houseName = selectedHouse.name;
            houseId = selectedHouse.id;
            phoneNumber = phoneItem.getRightText().toString().trim();
            userName = contactsItem.getRightText().toString().trim();
            // The progress shown by onSubmitClick is dismissed on this early return, and on the
            // missing-village branch below.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.show(getString(R.string.repair_submit_contacts), getActivity());
                dismissProgress();
                return;
            }
            String content = explainEdit.getText().toString().trim();
            showWaitingProgress();
            // urls stays null without pictures; otherwise the uploaded URLs are joined with ";",
            // e.g. u1 and u2 give "u1;u2".
            String urls = null;
            for (PhotoItem item : pictures) {
                if (urls == null) urls = item.uploadedUrl;
                else {
                    urls += ";" + item.uploadedUrl;
                }
            }
            // Only success has a handler here; it dismisses the progress and moves on to
            // RepairOkFragment.
            sendRequest(ApiClient.getInstance().getMessageApi().createLifeMend(phoneNumber, userName, mVillageName, mVillageId, houseName, houseId, type, content, urls), v -> onSubmitSuccess(v));
            // A generic submit event is followed by one event for the chosen repair type.
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "提交");

            trackRepairType(type);
        } else {
            ToastUtil.show(getString(R.string.select_cell), getActivity());
            dismissProgress();
        }
    }

    /**
     * Uses the village and house passed by start when both are present; otherwise falls back to
     * the first stored village and its first house, and with no stored villages leaves the
     * selection empty so submit asks the user to pick one.
     */
    private void initVillageFromArguments() {
        VillageBean villageBean = getArguments().getParcelable("extra_village_bean");
        HouseBean houseBean = getArguments().getParcelable("extra_hose_bean");
        if (villageBean != null && houseBean != null) {
            villageItem.setRightText(villageBean.name + "-" + houseBean.buildingName + "-" + houseBean.name);
            selectedVillage = villageBean;
            selectedHouse = houseBean;
        } else {
            ArrayList<VillageBean> list = LockDatabase.getInstance().getVillagesWithHouses();
            if (list != null && list.size() > 0) {
                selectedVillage = list.get(0);
                selectedHouse = selectedVillage.getItems().get(0);
                villageItem.setRightText(selectedVillage.getName() + "-" + selectedHouse.buildingName + "-" + selectedHouse.name);
            }
        }
    }

    /**
     * Records one analytics event per known type code; type 0, when no radio was clicked, records
     * nothing.
     */
    private void trackRepairType(int type) {
        switch (type) {
            case 1:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "水");
                break;
            case 2:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "电");
                break;
            case 3:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "燃气");
                break;
            case 4:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "门锁");
                break;
            case 99:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Maintenance_Page", "其他");
                break;
        }
    }

    /**
     * A new chooser is made per tap and asks for at most the remaining slots, e.g. 3 pictures
     * already attached allow 6 more; failures are only printed.
     */
    private void openImageChooser(int requestCode) {
        imageChooser = new ImageChooserManager(this,
                requestCode);
        imageChooser.setListener(this);
        try {
            cameraPath = imageChooser.chooseImage(9 - pictures.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(int index) {
        PhotoItem photoItem = pictures.get(index);
        String path = photoItem.localPath.substring(5);
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The index travels with the callback, which stores the returned URL on the picture at
        // that position.
        sendRequest(ApiClient.getInstance().getLifePayApi().uploadMendFile(body), new UploadCallback(this, index));
    }

    /**
     * The response value is ignored.
     */
    private void onSubmitSuccess(Object success) {
        dismissProgress();
        RepairOkFragment.launch(getContext());
        getActivity().finish();
    }

    /**
     * The size check always holds for a non-null list, so with no pictures canCommit stays true
     * and submit runs at once; otherwise each picture without an uploadedUrl starts its own upload
     * and submission waits for UploadCallback.
     */
    public void onSubmitClick(List<PhotoItem> pictures) {
        boolean canCommit = false;
        showWaitingProgress();
        if (pictures != null && pictures.size() >= 0) {
            canCommit = true;
            // Already uploaded pictures keep their URL, so a repeated tap re-sends only those
            // still missing one.
            for (int i = 0; i < pictures.size(); i++) {
                if (TextUtils.isEmpty(pictures.get(i).uploadedUrl)) {
                    canCommit = false;
                    uploadImage(i);
                }
            }
        }
        if (canCommit) {
            submit();
        }
    }

    /**
     * Hides the soft keyboard, then closes the activity and reports the press as handled.
     */
    @Override
    public boolean handleBackPress() {
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        getActivity().finish();
        return true;
    }

    /**
     * Registered on explainEdit in initViews; enables submit only while isInputValid holds.
     */
    @Override
    public void afterTextChanged(Editable s) {
        submitButton.setEnabled(isInputValid());
    }

    @Override
    public void onImageChosen(ChosenImage image, boolean croped) {
        // The thumbnail and view work go through runOnUiThread so they run on the UI thread
        // whichever thread the chooser calls from.
        getActivity().runOnUiThread(new AddImageTask(this, image));
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void initViews(View view) {
        villageItem = (CommonListItemView) view.findViewById(R.id.rl_repair_my_village);
        contactsItem = (CommonListItemView) view.findViewById(R.id.rl_repair_contacts);
        phoneItem = (CommonListItemView) view.findViewById(R.id.rl_contacts_phone);
        supplementLayout = (LinearLayout) view.findViewById(R.id.ll_supplement);
        addPicView = (ImageView) view.findViewById(R.id.iv_add_pic);
        submitButton = (HaloButton) view.findViewById(R.id.btn_repair_ok);
        explainEdit = (EditText) view.findViewById(R.id.et_repair_add_explain);
        waterRadio = (RadioButton) view.findViewById(R.id.rb_repair_water);
        electricRadio = (RadioButton) view.findViewById(R.id.rb_repair_electric);
        gasRadio = (RadioButton) view.findViewById(R.id.rb_repair_gas);
        lockRadio = (RadioButton) view.findViewById(R.id.rb_repair_lock);
        otherRadio = (RadioButton) view.findViewById(R.id.rb_repair_other);
        picContainer = (FlowLayout) view.findViewById(R.id.ll_pic_container);
        mCount = (TextView) view.findViewById(R.id.tv_count);

        // RemarkTextWatcher is added before this fragment, so the length cap and counter update
        // before the submit button is re-evaluated.
        explainEdit.addTextChangedListener(new RemarkTextWatcher(this));
        explainEdit.setOnTouchListener(new ExplainTouchListener(this));
        // Starts disabled until both description and contact name are filled.
        submitButton.setEnabled(false);
        villageItem.setOnClickListener(this);
        contactsItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        waterRadio.setOnClickListener(this);
        electricRadio.setOnClickListener(this);
        gasRadio.setOnClickListener(this);
        lockRadio.setOnClickListener(this);
        otherRadio.setOnClickListener(this);
        explainEdit.addTextChangedListener(this);
        String userId = SessionHelper.getCurrentUserId(getContext());
        // The contact name is filled in from the stored user record when the lookup returns; no
        // error callback is given.
        executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(userId),
                (v) -> {
                    contactsItem.setRightText(v.getName());
                }, null);
        phoneItem.setRightText(SessionHelper.getCurrentPhone(getContext()));
        // Runs last because it writes into villageItem, found above.
        initVillageFromArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens leave the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 301:
                    String phoneNum = data.getStringExtra("extra.content");
                    phoneItem.setRightText(phoneNum);
                    break;
                case 302:
                    selectedVillage = data.getParcelableExtra("extra.village");
                    // BindingVillageFragment trims the returned village's houses to the tapped
                    // one, and the first item is read here as the selection.
                    selectedHouse = selectedVillage.getItems().get(0);
                    villageItem.setRightText(selectedVillage.getName() + "-" + selectedHouse.buildingName + "-" + selectedHouse.name);
                    break;
                case 300:
                    String contacts = data.getStringExtra("extra.content");
                    contactsItem.setRightText(contacts);
                    // The contact name feeds isInputValid, so the button state is re-checked here.
                    submitButton.setEnabled(isInputValid());
                    break;
                default:
                    if (data != null) {
                        data.getStringExtra("croper");
                    }
                    // If imageChooser is null here, a chooser is rebuilt for this request code
                    // with the current cameraPath before it handles the result.
                    if (imageChooser == null) {
                        imageChooser = new ImageChooserManager(this,
                                requestCode, false);
                        imageChooser.setListener(this);
                        imageChooser.setCameraPath(this.cameraPath);
                    }
                    imageChooser.handleActivityResult(requestCode, data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repair_my_village:
                BindingVillageFragment.launchForResult(this, 302);
                break;
            case R.id.rl_repair_contacts:
                SingleEditorFragment.startEditor(getString(R.string.setting_help_contacts), contactsItem.getRightText().toString(), this, 300);
                break;
            case R.id.rl_contacts_phone:
                SingleEditorFragment.startEditor(getString(R.string.repair_contacts_phone), phoneItem.getRightText().toString(), getString(R.string.repair_contacts_phone_explain), 3, this, 301);
                break;
            case R.id.iv_add_pic:
                // 291 is none of the editor or picker codes, so its result falls to the default
                // branch and the image chooser.
                openImageChooser(291);
                break;
            case R.id.btn_repair_ok:
                onSubmitClick(pictures);
                break;
            // Each type radio reveals the supplement section and sets type; the codes match
            // trackRepairType.
            case R.id.rb_repair_water:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 1;
                break;
            case R.id.rb_repair_electric:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 2;
                break;
            case R.id.rb_repair_gas:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 3;
                break;
            case R.id.rb_repair_lock:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 4;
                break;
            case R.id.rb_repair_other:
                supplementLayout.setVisibility(View.VISIBLE);
                type = 99;
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Takes focus on a non-input TextView so explainEdit does not start focused.
        TextView view1 = (TextView) view.findViewById(R.id.text_notuse);
        view1.requestFocus();

        // The chooser's temp directory is set before any chooser can be opened from the views
        // wired below.
        ImageChooserBase.setTempDirectory(FileUtils.getDiskCacheDir(getActivity(),
                "user_tmp_images").getAbsolutePath());
        initViews(view);
    }

    /**
     * The argument keys must match those read in initVillageFromArguments; either bean may be
     * null, which selects the fallback there.
     */
    public static void start(Context context, VillageBean villageBean, HouseBean houseBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_village_bean", villageBean);
        bundle.putParcelable("extra_hose_bean", houseBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.community_menu_repair), bundle, RepairFragment.class));
    }

    final ImageView addPictureView(PhotoItem item) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_post_repair_pic, null);
        ImageView pictureView = (ImageView) relativeLayout.findViewById(R.id.iv_repair_pic);
        ImageView delView = (ImageView) relativeLayout.findViewById(R.id.iv_del_repair_pic);
        int size = getResources().getDimensionPixelSize(R.dimen.ic_1);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(size, size);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.item_list_padding);
        // Inserting at childCount - 1 keeps the container's current last child at the end.
        picContainer.addView(relativeLayout, picContainer.getChildCount() - 1, layoutParams);
        delView.setVisibility(View.VISIBLE);
        delView.setTag(item);
        // Removal goes by PhotoItem equality, that is by localPath, and the add button is shown
        // again since the count is now below nine.
        delView.setOnClickListener(view -> {
            pictures.remove(item);
            picContainer.removeView(relativeLayout);
            addPicView.setVisibility(View.VISIBLE);
        });
        return pictureView;
    }

    /**
     * uploadedUrl stays null until its upload returns; image is the chooser result.
     */
    static final class PhotoItem {
        String localPath;
        String uploadedUrl;
        ChosenImage image;

        /**
         * Equality and hash use only localPath, so two items for the same thumbnail count as equal
         * and List.remove drops the first such item.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PhotoItem photoItem = (PhotoItem) o;

            return localPath != null ? localPath.equals(photoItem.localPath) : photoItem.localPath == null;

        }

        @Override
        public int hashCode() {
            return localPath != null ? localPath.hashCode() : 0;
        }
    }
}
