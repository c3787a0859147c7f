/*
 * Drives a visitor-invitation form. onViewCreated builds a fresh VisitorOABean bound to the
 * layout, fills default start and end times, preloads the dictionary of visitor and visit types,
 * and subscribes to LevelEvent and TypeEvent. onClick routes clicks to pickers, to child screens
 * started for a result, or to follower rows held in a BindingListAdapter. onActivityResult writes
 * the returned contact, country code or face photo back into the bean, or into the follower slot
 * picked by the returned index, where -1 means the main visitor. The static VisitorCache lists and
 * keyword are shared with other screens and are cleared on create, on a form reset and on destroy.
 * The preview action checks the required fields and hands the bean to VisitorOAPreview.
 */
package com.dorsario.lock.service.visitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.service.util.DateUtils;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.binding.VisitorOaBinding;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.event.LevelEvent;
import com.dorsario.lock.service.visitor.event.TypeEvent;
import com.dorsario.lock.share.ShareDispatcherFactory;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitorOAFragment extends BaseVisitorFragment implements View.OnClickListener {

    View view;
    VisitorOaBinding binding;
    /**
     * Form model bound to the layout; a new instance replaces it on every TypeEvent other than 0,
     * so references taken from the old one go stale after a reset.
     */
    VisitorOABean visitorBean;
    /**
     * Dictionary returned by getConfigPair; it is null until the first load returns, so the
     * pickers fall back to loadDict(true, ...) when it or the needed map is missing.
     */
    DictBean dictBean;
    /**
     * Lower bounds handed to the start and end pickers; initDefaultTimes sets them to now and to
     * now plus one day.
     */
    Date startDate;
    Date endDate;

    /**
     * Created on the first follower add and null before that.
     */
    BindingListAdapter adapter;

    EditText invisibleEditText;

    private String projectId;
    private String projectName;

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Request codes for the contact picker, the country code screen and face capture, matched in
     * onActivityResult.
     */
    private final int REQUEST_CONTACT = 100;

    private final int REQUEST_COUNTRY_CODE = 101;

    private final int REQUEST_FACE = 102;

    /**
     * Follower rows added since the last reset; onClick caps it at 10, and the preview check uses
     * it as the loop bound over followers.
     */
    int followerCount = 0;

    /**
     * Follower index returned by the contact or face screen, with -1 for the main visitor.
     */
    private int isFace = -1;

    /**
     * Time of the last accepted add-follower tap, compared with clickInterval in milliseconds;
     * taps at 1000 and 1400 are 400 apart, which is not above 500, so the second one is dropped.
     */
    private long lastClickTime = 0;

    public final long clickInterval = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_oa, container, false);
        view = binding.getRoot();
        isDefaultBar = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new bean is made each time the view is created, so setProjectId must be called before
        // this for the bean to carry the project.
        visitorBean = new VisitorOABean();
        visitorBean.setProjectId(projectId);
        binding.setClickListener(this);
        binding.setVisitor(visitorBean);

        // Copies the shared location list into the bean and shows the names joined by the
        // separator with the trailing one cut off: names A and B build A、B、, which is shown as
        // A、B. An empty list leaves tvTag unchanged.
        subscribeEvent(LevelEvent.class, levelEvent ->
        {
            visitorBean.Locations = VisitorCache.locationList;
            StringBuffer sb = new StringBuffer();
            for (LocationBean bean : visitorBean.Locations) {
                sb.append(bean.Name).append("、");
            }
            if (!TextUtils.isEmpty(sb.toString()) && sb.toString().length() > 1)
                binding.tvTag.setText(sb.toString().substring(0, sb.toString().length() - 1));

        });

        // Preload only; with showDialog false the result is stored and no picker opens.
        loadDict(false, true);

        initDefaultTimes();

        // Type 0 closes the host activity. Any other type resets the form for a new invitation
        // (new bean, cleared fields and cache, default times, zero followers) and then opens the
        // share panel.
        subscribeEvent(TypeEvent.class, typeEvent ->
        {
            if (typeEvent.type == 0) {
                getActivity().finish();
            } else {
                visitorBean = new VisitorOABean();
                visitorBean.setProjectId(projectId);
                binding.setVisitor(visitorBean);
                binding.tvStartDate.setText("");
                binding.tvHint.setText("");
                binding.tvTag.setText("");
                binding.imgVisitorFace.setImageResource(0);

                VisitorCache.locationList.clear();
                VisitorCache.selectedLocations.clear();
                VisitorCache.keyword = null;
                // Reads the follower list of the new bean, so the adapter is refreshed with that
                // list.
                List<FollowerArr> followerList = visitorBean.FollowerArr;
                if (followerList != null && adapter != null) {
                    adapter.replaceData(followerList);
                }
                initDefaultTimes();
                followerCount = 0;
                binding.tvLabelCar.setText("");
                SharePanelDialog.create(getContext()).setListener(new VisitorShareListener(this)).show();
            }

        });
        // Clears cache left by an earlier form so the area selection and keyword start empty.
        VisitorCache.locationList.clear();
        VisitorCache.selectedLocations.clear();
        VisitorCache.keyword = null;
        invisibleEditText = (EditText) view.findViewById(R.id.et_invisible);

        binding.scrollView.setScrollViewListener(new VisitorKeyboardListener(this, view));

        // Without followers the company field is the last input, so the keyboard is closed on its action
        binding.visitorCompany.setOnEditorActionListener((v, actionId, event) -> {
            if (adapter == null || adapter.getCount() == 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Shows and then hides the soft input on the root view's window; returning true
                // consumes the action, while returning false when followers exist leaves the
                // action to default handling.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            } else {
                return false;
            }
        });
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Opens a date-time picker whose earliest time is startDate, or now if startDate is unset;
     * StartTimeCallback receives the choice along with the target TextView.
     */
    private void showStartTimePicker(TextView textView) {
        final TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new StartTimeCallback(this, textView));
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        builder.setStartTime(startDate == null ? System.currentTimeMillis() : startDate.getTime());
        builder.setType(Type.ALL);
        TimePickerDialog pickerDialog = builder.build();
        pickerDialog.show();
    }

    /**
     * Builds one text from the stored project name, the signed-in phone, the shown start and end
     * times and the tag text. That text serves as both title and description of a web-page share
     * model with the launcher icon, which is then dispatched for the given share type.
     */
    final void share(ShareManager.ShareType type) {

        String projectName = AppPreferences.getProjectName(getContext());

        String message = "【" + projectName + "】访客邀请提示：" + SessionHelper.getCurrentPhone(getContext()) + "邀请您来访，" +
                "您可在【" + binding.visitorStartTime.getText().toString() + "-" + binding.visitorEndTime.getText().toString()
                + "】通行【" + binding.tvTag.getText() + "】";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        OriginalShareModel model = ShareModelHelper.createShareModel(
                ShareManager.Type.WEB_PAGE, message, message, "http://webapp.example/go/download_app", bitmap, getActivity());

        ShareDispatcherFactory.create(getContext()).share(getActivity(), model, type);
    }

    /**
     * Same as the start picker, but bounded by endDate and reporting to EndTimeCallback.
     */
    private void showEndTimePicker(TextView textView) {
        final TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback(new EndTimeCallback(this, textView));
        builder.setCyclic(false);
        builder.setCurrentTime(System.currentTimeMillis());
        builder.setStartTime(endDate == null ? System.currentTimeMillis() : endDate.getTime());
        builder.setType(Type.ALL);
        TimePickerDialog pickerDialog = builder.build();
        pickerDialog.show();
    }

    /**
     * Stores each fetched dictionary; only when showDialog is set does it open the picker chosen
     * by isVisitorType, or show a toast if the bean or the needed map is null.
     */
    private void loadDict(boolean showDialog, boolean isVisitorType) {
        sendRequest(
                ApiClient.getInstance().getRepairApi().getConfigPair("1"),
                dictBean -> {
                    this.dictBean = dictBean;
                    if (showDialog) {
                        if (isVisitorType) {
                            if (this.dictBean == null || this.dictBean.visitorTypeList == null) {
                                ToastUtil.show("数据异常", getContext());
                                return;
                            }
                            showVisitorTypePicker();
                        } else {
                            if (this.dictBean == null || this.dictBean.visitTypeList == null) {
                                ToastUtil.show("数据异常", getContext());
                                return;
                            }
                            showVisitTypePicker();
                        }

                    }

                });
    }

    /**
     * Lists the visitTypeList values in the map's iteration order; VisitTypeClickListener receives
     * the same list that the dialog shows.
     */
    private void showVisitTypePicker() {
        List<String> depts = new ArrayList<>();
        for (final String name : dictBean.visitTypeList.values()) {
            depts.add(name);
        }

        new ListDialog(getContext(), "", depts, new VisitTypeClickListener(this, depts)).show();

    }

    /**
     * Same as the visit-type picker, but over visitorTypeList with VisitorTypeClickListener.
     */
    private void showVisitorTypePicker() {
        List<String> depts = new ArrayList<>();
        for (final String name : dictBean.visitorTypeList.values()) {
            depts.add(name);
        }

        new ListDialog(getContext(), "", depts, new VisitorTypeClickListener(this, depts)).show();

    }

    /**
     * Sets start to now and end to exactly one day later in the Date fields, the shown text and
     * the bean; a start at 09:30 on day 5 gives an end at 09:30 on day 6. The returned calendar
     * holds the end time.
     */
    private Calendar initDefaultTimes() {
        Calendar c = Calendar.getInstance();
        startDate = c.getTime();

        binding.visitorStartTime.setText(DateUtils.formatDateTime(c.getTimeInMillis()));
        visitorBean.StartTime = DateUtils.formatDateTime(c.getTimeInMillis());

        c.add(Calendar.DATE, 1);

        endDate = c.getTime();
        binding.visitorEndTime.setText(DateUtils.formatDateTime(c.getTimeInMillis()));
        visitorBean.EndTime = DateUtils.formatDateTime(c.getTimeInMillis());
        return c;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A contact is applied only on RESULT_OK. The returned index picks a follower row, and
            // -1 fills the main visitor's phone and name fields instead.
            case REQUEST_CONTACT: {
                if (resultCode != Activity.RESULT_OK)
                    return;
                ContactBean item = data.getParcelableExtra("extra.contact");
                isFace = data.getIntExtra("extra.faceitem", -1);
                if (isFace != -1) {
                    List<FollowerArr> follows = visitorBean.getFollowerArr();
                    FollowerArr followerArr = follows.get(isFace);
                    if (followerArr != null) {
                        followerArr.setName(item.name);
                        followerArr.setPhone(item.phone);
                    }
                    // Rebinds the bean and replaces the adapter data so the edited follower row
                    // redraws.
                    binding.setVisitor(visitorBean);
                    adapter.replaceData(follows);
                } else {
                    binding.visitorPhone.setText(item.phone);
                    binding.visitorName.setText(item.name);
                }
                break;
            }
            // Shows the chosen country code with a leading plus; a null result leaves the field as
            // it was.
            case REQUEST_COUNTRY_CODE:
                if (data == null)
                    break;
                CountryCodeBean countryCodeBean = (CountryCodeBean) data.getParcelableExtra("country.bean");
                binding.tvVisitReason.setText("+" + countryCodeBean.countryCode);
                break;
        }
        // The face result sits in its own switch and runs whenever data is present, whatever the
        // resultCode.
        switch (requestCode) {
            case REQUEST_FACE: {
                if (data != null) {
                    String imgUrl = data.getExtras().getString("extra.faceurl");
                    isFace = data.getIntExtra("extra.faceitem", -1);
                    Log.i("VisitorOA", "onActivityResult: " + isFace);
                    // With -1 the URL is stored as the visitor photo and loaded cropped to a
                    // circle over a placeholder; otherwise it is set on the indexed follower and
                    // the list is redrawn.
                    if (isFace == -1) {
                        visitorBean.setPhoto(imgUrl);
                        DrawableRequestBuilder builder = Glide.with(getContext()).load(imgUrl);
                        builder.placeholder(R.drawable.default_avatar);
                        builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()));
                        builder.into(binding.imgVisitorFace);
                    } else {
                        List<FollowerArr> follows = visitorBean.getFollowerArr();
                        FollowerArr followerArr = follows.get(isFace);
                        if (followerArr != null) {
                            followerArr.setPhoto(imgUrl);
                        }
                        adapter.replaceData(follows);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_face:
                VisitorImagePreview.previewImage(getActivity(), visitorBean.getPhoto());
                break;
            case R.id.tv_face_upload:
                VisitorFaceFragment.launch(this, REQUEST_FACE, -1);
                break;
            case R.id.visitor_start_time:
                showStartTimePicker(binding.visitorStartTime);
                break;
            case R.id.visitor_end_time:
                showEndTimePicker(binding.visitorEndTime);
                break;
            case R.id.visitor_type_text:
            case R.id.visitor_type_allow:
                // Uses the cached dictionary when present; otherwise it loads the dictionary with
                // showDialog true so the picker opens once the data arrives.
                if (dictBean != null && dictBean.visitorTypeList != null) {
                    showVisitorTypePicker();
                } else {
                    loadDict(true, true);
                }
                break;
            case R.id.visitor_reason_text:
            case R.id.visitor_reason_allow:
                if (dictBean != null && dictBean.visitTypeList != null) {
                    showVisitTypePicker();
                } else {
                    loadDict(true, false);
                }
                break;
            case R.id.tv_country_code:
                CountryCodeFragment.startForResult(this, REQUEST_COUNTRY_CODE);
                break;
            case R.id.visitor_plus:
                // Adding stops at 10 followers.
                if (followerCount >= 10) {
                    Toast.makeText(getContext(), "最多添加10个随行人员", Toast.LENGTH_LONG).show();
                } else {
                    // Ignore repeated taps within the click interval
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime <= clickInterval) {
                        return;
                    } else {
                        lastClickTime = currentTime;
                    }
                    // Each accepted tap appends an empty FollowerArr to the bean and updates the
                    // count label. The adapter is built once with FollowerItemBinder and then
                    // refreshed with the full list on every add.
                    followerCount++;
                    FollowerArr arr = new FollowerArr();
                    visitorBean.getFollowerArr().add(arr);
                    binding.tvLabelCar.setText(String.valueOf(followerCount));
                    Log.i("VisitorOA", "onClick: --->" + visitorBean.FollowerArr);
                    if (adapter == null) {
                        adapter = new BindingListAdapter(R.layout.fragment_visitor_item, new FollowerItemBinder(this));
                        adapter.appendData(visitorBean.FollowerArr);
                        binding.lvAppointments.setAdapter(adapter);
                    }
                    adapter.replaceData(visitorBean.FollowerArr);
                    binding.lvAppointments.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Posts FullScrollRunnable 100 ms later, after the list change has been
                    // applied.
                    binding.scrollView.postDelayed(new FullScrollRunnable(this),100);
                }
                break;
            case R.id.share_iv_add_contact:
                // The -1 index marks the main visitor, which matches the check in
                // onActivityResult.
                PhoneBookFragment.startPickerWithIndex(this, REQUEST_CONTACT, -1);
                break;
            case R.id.visitor_traffic_allow:
            case R.id.tv_visitor_area:
                new AreaListActivity();
                AreaListActivity.launch(getContext());
                break;
            case R.id.layout_temp_key:
                binding.radioVisitType.requestFocus();
                break;
            case R.id.tv_visitor_preview:
                // Checks run in this order: area tag, name, phone, visitor type, visit type,
                // company, photo; the first empty one shows a toast and stops the preview.
                if (TextUtils.isEmpty(binding.tvTag.getText().toString())) {
                    Toast.makeText(getContext(), "请选择通行区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getName())) {
                    Toast.makeText(getContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getPhone())) {
                    Toast.makeText(getContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getVisitorType())) {
                    Toast.makeText(getContext(), "请填写访客类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getVisitType())) {
                    Toast.makeText(getContext(), "请填写来访目的", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getCompany())) {
                    Toast.makeText(getContext(), "请填写工作单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(visitorBean.getPhoto())) {
                    Toast.makeText(getContext(), "请上传照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each of the first followerCount followers then needs a name, a phone and a
                // photo, and the toast gives the follower's 1-based number.
                for (int i = 0; i < followerCount; i++) {
                    FollowerArr follower = visitorBean.getFollowerArr().get(i);
                    if (TextUtils.isEmpty(follower.getName())) {
                        Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(follower.getPhone())) {
                        Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(follower.getPhoto())) {
                        Toast.makeText(getContext(), "请填写随行人员" + (i + 1) + "的照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Replaces projectId with the shared cache keyword and adds the project name
                // before the bean goes to the preview screen.
                visitorBean.setProjectId(VisitorCache.keyword);
                visitorBean.ProjecName = projectName;
                VisitorOAPreview.launch(getContext(), visitorBean);
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Clears the shared cache so later screens do not see this form's areas or keyword.
        super.onDestroy();
        VisitorCache.locationList.clear();
        VisitorCache.selectedLocations.clear();
        VisitorCache.keyword = null;
    }
}
