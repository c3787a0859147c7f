/*
 * Lets a user share access to a house with one or more people, either temporarily for a chosen
 * time window or permanently, and sends the request to the server. Contact rows are built at
 * runtime inside contactsLayout. Three parallel lists (phoneFields, nameFields, countryCodeViews)
 * keep each row's views at the same index as the row's position, and contactCount tracks how many
 * rows exist. The temporary flag, set from the category dialog, decides four things: whether rows
 * get a country code, whether the time section shows, which labels appear, and whether submit goes
 * to submitTemporary or submitForever. Both submit paths first run validateContacts, which fills
 * contactsMap, and then send that map as JSON to the API.
 */
package com.dorsario.lock.key;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class KeyShareHouseFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Read for its type in updateCateViews and onClick, and for its id and name in submitForever.
     */
    VillageBean village;
    /**
     * Used as a loop cursor by validateContacts and afterTextChanged, so it holds the last row
     * visited rather than a focused field.
     */
    private ClearableEditText currentPhoneEdit;
    private ClearableEditText currentNameEdit;
    private ClearableEditText contactEdit;
    private ClearableEditText contactNameEdit;
    /**
     * Filled only while temporary is true, so it can be shorter than phoneFields when a row was
     * added in permanent mode.
     */
    private ArrayList<TextView> countryCodeViews;
    /**
     * Index i here, in nameFields and in countryCodeViews refers to the i-th row view in
     * contactsLayout.
     */
    private ArrayList<ClearableEditText> phoneFields;
    private ArrayList<ClearableEditText> nameFields;
    /**
     * Taken from the "extra_village" argument that start() puts in the bundle.
     */
    String villageId;// current villageId
    private TextView specificationView;
    private CommonListItemView cateItem, inviteCateItem;
    private CommonListItemView effectTimeItem, authorDatesItem;
    private CommonListItemView startTimeItem;// 开始时间
    private CommonListItemView endTimeItem;// 结束时间

    private LinearLayout timeLayout;// 有效时间
    private LinearLayout contactsLayout;// 被分享人集合
    private LinearLayout addContactLayout;
    private TextView contactCountView;
    private HaloButton submitButton;

    /**
     * Matches digits only but also accepts an empty string, which is why afterTextChanged checks
     * emptiness separately.
     */
    private Pattern mPhone = Pattern.compile("[0-9]*");
    /**
     * Overwritten for each row inside validateContacts.
     */
    private String phone, name;
    private HouseBean house;
    /**
     * Tag of the row whose phone-book icon was tapped; onActivityResult writes the picked contact
     * into that row.
     */
    private int contactIndex = 0;
    /**
     * Tag of the row whose country code was tapped; the country picker's result goes to this row.
     */
    private int countryCodeIndex;
    private final int requestCodeContact = 100;
    private final int requestCodeCountry = 101;
    /**
     * Starts true, so the screen opens in temporary mode with the time section and country codes
     * visible.
     */
    private boolean temporary = true;
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Maps each contact's phone (prefixed with "+code " in temporary mode) to the contact's name;
     * two rows with the same key collapse into one entry, and the later row's name wins.
     */
    private HashMap<String, String> contactsMap = new HashMap<>();
    /**
     * Number of contact rows shown; resetContacts sets it to 1 and removeLastContact never lowers
     * it below 1.
     */
    private int contactCount = 1;
    /**
     * Upper bound in milliseconds for both time pickers; set in onViewCreated.
     */
    private long mEndTime;

    /**
     * Shows progress, then runs VillageInfoCallable in the background, with VillageInfoAction
     * handling success and ErrorAction handling failure; each is given this fragment.
     */
    private void loadData() {
        showWaitingProgress();
        executeBkgTask(RxFactory.fromCallable(new VillageInfoCallable(this)),
                new VillageInfoAction(this),
                new ErrorAction(this));
    }

    /**
     * Opens the success screen for this village and house, then finishes the hosting activity so
     * the form is closed.
     */
    private void onShareSuccess(Object response) {
        dismissProgress();
        KeyShareSuccessFragment.startForVillage(getContext(), village, house);
        getActivity().finish();
    }

    /**
     * Option 0 is temporary and option 1 is permanent. Unless the house is admin and
     * owner-authorised, the permanent label gets a no-permissions suffix and tapping either option
     * changes nothing, because the click handler repeats the same check.
     */
    private void showCateDialog() {
        List<String> listItems = new ArrayList<>();
        listItems.add(getString(R.string.key_share_value_cate_temp));
        if (!(house.isAdmin && isOwnerAuth())) {
            listItems.add(getString(R.string.key_share_value_cate_forever) + "(" + getString(R.string.no_permissions) + ")");
        } else {
            listItems.add(getString(R.string.key_share_value_cate_forever));
        }
        ListDialog listDialog = new ListDialog(getContext(), null, listItems, (dialog, which) -> {
            if (house.isAdmin && isOwnerAuth()) {
                if (which == 0) {
                    temporary = true;
                } else if (which == 1) {
                    temporary = false;
                }
                // Rebuilds the contact rows, since whether a row carries a country code depends on
                // temporary.
                updateCateViews();
            }
        });
        listDialog.show();
    }

    /**
     * Walks the rows in order and stops at the first one with an empty phone, a phone equal to the
     * logged-in user's phone, or an empty name. It then shows a toast, selects that field's text
     * and returns false. Otherwise every row ends up in contactsMap and the method returns true.
     */
    private boolean validateContacts() {
        String myPhone = SessionHelper.getCurrentPhone(getContext());
        String contactPhone;
        String contactName;
        contactsMap.clear();
        int count = phoneFields.size();
        for (int i = 0; i < count; i++) {
            currentPhoneEdit = phoneFields.get(i);
            currentNameEdit = nameFields.get(i);
            phone = currentPhoneEdit.getText().toString().trim();
            name = currentNameEdit.getText().toString().trim();
            String countryCode = "";
            if (temporary) {
                // Strips any "+" and adds exactly one, so "44" and "+44" both become "+44"; a row
                // with phone 12345 then has the key "+44 12345".
                countryCode = "+" + countryCodeViews.get(i).getText().toString().trim().replace("+", "");
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                currentPhoneEdit.selectAll();
                contactsLayout.postInvalidate();
                return false;
            } else if (phone.equals(myPhone)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_myself), getContext());
                currentPhoneEdit.selectAll();
                contactsLayout.postInvalidate();
                return false;
            } else if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getString(R.string.house_share_error_hint_contact), getContext());
                currentNameEdit.selectAll();
                contactsLayout.postInvalidate();
                return false;
            } else {
                contactPhone = phone;
                contactName = name;
            }
            if (temporary)
                contactsMap.put(countryCode + " " + contactPhone, contactName);
            else
                contactsMap.put(contactPhone, contactName);
        }
        return true;
    }

    /**
     * Decrementing first turns the count into the index of the last row. For example, with 3 rows
     * the count becomes 2, and index 2 is removed from the layout and the lists. The size check on
     * countryCodeViews is needed because that list has entries only for rows added in temporary
     * mode.
     */
    private void removeLastContact() {
        if (contactCount > 1) {
            contactCount--;
            contactsLayout.removeViewAt(contactCount);
            phoneFields.remove(contactCount);
            nameFields.remove(contactCount);
            if (countryCodeViews.size() > contactCount)
                countryCodeViews.remove(contactCount);
            contactCountView.setText(contactCount + "");
        } else
            return;
    }

    /**
     * Every call clears all contacts through resetContacts, then switches the category label, the
     * specification text, the time section's visibility and the invite-category label.
     */
    private void updateCateViews() {
        resetContacts();
        if (temporary) {
            contactCount = 1;
            cateItem.setRightText(getString(R.string.key_share_value_cate_temp));
            specificationView.setText(R.string.key_share_specification_temp_time);
            timeLayout.setVisibility(View.VISIBLE);
            inviteCateItem.setRightText(getString(R.string.house_share_invite_cate_guest));
        } else {
            cateItem.setRightText(getString(R.string.key_share_value_cate_forever));
            specificationView.setText(R.string.key_share_specification_forever_time);
            timeLayout.setVisibility(View.GONE);
            // Village types 0 and 1 get the home label; every other type gets the company label.
            if (village.type == 0
                    || village.type == 1) {
                inviteCateItem.setRightText(getString(R.string.house_share_invite_cate_home));
            } else {
                inviteCateItem.setRightText(getString(R.string.house_share_invite_cate_company));
            }
        }
    }

    /**
     * Clears every row and all three lists, then adds one fresh row at index 0, so the form always
     * has at least one row.
     */
    private void resetContacts() {
        contactCount = 1;
        contactsLayout.removeAllViews();
        phoneFields.clear();
        nameFields.clear();
        countryCodeViews.clear();
        contactCountView.setText(contactCount + "");
        addContactRow(0);
    }

    /**
     * Owner authorisation means the house's HouseAuthType is exactly "0"; showCateDialog and
     * updateEffectTime depend on it.
     */
    private boolean isOwnerAuth() {
        return "0".equals(house.HouseAuthType);
    }

    /**
     * Shows the invite day limit in days only when it is positive; zero or negative hides the row.
     */
    private void updateAuthorDates() {
        if (house.ApplyInviteDayLimit > 0) {
            authorDatesItem.setVisibility(View.VISIBLE);
            authorDatesItem.setRightText(house.ApplyInviteDayLimit + "天");
        } else {
            authorDatesItem.setVisibility(View.GONE);
        }
    }

    /**
     * Owner-authorised houses hide the effect-time row. Otherwise the row stays visible and shows
     * CheckOutTime, which is taken as seconds and multiplied by 1000L to get milliseconds in long
     * arithmetic.
     */
    private void updateEffectTime() {

        if (isOwnerAuth()) {
            effectTimeItem.setVisibility(View.GONE);
        } else {
            effectTimeItem.setRightText(DateUtils.formatDateTime(house.CheckOutTime * 1000L) + "截止");
        }
    }

    /**
     * Requires a logged-in session; if there is none, it opens login and stops. The sender's name
     * falls back to the phone when empty. The JSON of contactsMap is sent together with the
     * village, building and house details, and house.name fills two arguments.
     */
    private void submitForever() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }
        if (!validateContacts())
            return;
        String myPhone = SessionHelper.getCurrentPhone(getContext());
        String myDoorAuth = SessionHelper.getCurrentUserId(getContext());
        String myName = SessionHelper.getCurrentUser(getContext()).getName();
        if (TextUtils.isEmpty(myName))
            myName = myPhone;

        String phoneList = GsonHolder.getDefault().toJson(contactsMap);

        showWaitingProgress();
        // The call runs on the compute scheduler, and its results are observed on the main thread
        // so the callbacks can touch views and dialogs.
        ApiClient.getInstance().getNoticeApi().createFamily(
                myPhone,
                myName,
                myDoorAuth,
                phoneList,
                AppPreferences.getCountryCodeBean(getContext()).countryCode,
                village.id,
                village.name,
                house.buildingId,
                house.buildingName,
                house.id,
                house.name,
                house.name,
                ""
        ).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            onShareSuccess(response.message);
        }, throwable -> {
            dismissProgress();
            // A TaskException with status -1 shows the server's description in a dialog; any other
            // error goes to the base class's default handler.
            if (throwable instanceof TaskException && ((TaskException) throwable).status == -1) {
                showErrorDialog(getActivity(), ((TaskException) throwable).desc);
            } else
                defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Inflates one row, appends it to contactsLayout and pushes its views onto the parallel lists.
     * The index is stored as a tag on the country-code view and the phone-book icon so that
     * onClick knows which row was tapped. Text watchers on both fields re-evaluate the submit
     * button after every edit.
     */
    private void addContactRow(int index) {

        View contactLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_et_contact, null);
        contactsLayout.addView(contactLayout);
        TextView countryCodeView = (TextView) contactLayout.findViewById(R.id.tv_country_code);
        if (temporary) {
            countryCodeView.setVisibility(View.VISIBLE);
            countryCodeView.setOnClickListener(this);
            countryCodeView.setTag(index);
            countryCodeViews.add(countryCodeView);
        } else
            countryCodeView.setVisibility(View.GONE);
        contactEdit = (ClearableEditText) contactLayout.findViewById(R.id.share_et_contact);
        phoneFields.add(contactEdit);
        contactNameEdit = (ClearableEditText) contactLayout.findViewById(R.id.share_et_contact_name);
        nameFields.add(contactNameEdit);
        ImageView addContact = (ImageView) contactLayout.findViewById(R.id.share_iv_add_contact);
        addContact.setOnClickListener(this);
        addContact.setTag(index);
        contactCountView.setText(contactCount + "");
        contactEdit.addTextChangedListener(this);
        contactNameEdit.addTextChangedListener(this);

    }

    /**
     * Requires a login and valid contacts, then converts both dates to whole seconds. The end must
     * be strictly after the start: start 1000 s with end 1000 s is rejected with a toast before
     * any request is made.
     */
    private void submitTemporary() {
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            return;
        }
        if (!validateContacts())
            return;

        String phoneList = GsonHolder.getDefault().toJson(contactsMap);
        String myDoorAuth = SessionHelper.getCurrentUserId(getContext());

        String myPhone = SessionHelper.getCurrentPhone(getContext());
        long startTime = startDate.getTime() / 1000;
        long endTime = endDate.getTime() / 1000;
        if (endTime <= startTime) {
            ToastUtil.show(getString(R.string.share_error_end_time), getContext());
            return;
        }
        showWaitingProgress();
        ApiClient.getInstance().getNoticeApi().inviteVisitor(
                myDoorAuth,
                myPhone,
                phoneList,
                AppPreferences.getCountryCodeBean(getContext()).countryCode,
                startTime,
                endTime,
                house.id,
                house.name,
                ""
        ).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // A response that arrives but reports failure shows its message in a dialog instead of
            // finishing.
            if (response.isSuccess()) {
                dismissProgress();
                ToastUtil.show("分享成功", getContext());
                getActivity().finish();
            } else {
                dismissProgress();
                showErrorDialog(getActivity(), response.message);
            }
        }, throwable -> {
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * The picker opens at the start date (or now if none is set). The earliest selectable time is
     * the current end date, or start plus one day (86,400,000 ms) when no end date exists, and the
     * latest is mEndTime.
     */
    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder timePickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
        timePickerBuilder.setCallback((timePickerView, millseconds) -> {
            endDate = new Date(millseconds);
            endTimeItem.setRightText(DateUtils.formatDateTime(endDate.getTime()));
        });
        timePickerBuilder.setCyclic(false);
        long currentTime = startDate == null ? System.currentTimeMillis() : startDate.getTime();
        timePickerBuilder.setCurrentTime(currentTime);
        long startTime = endDate == null ? startDate.getTime() + 60 * 60 * 24 * 1000 : endDate.getTime();
        timePickerBuilder.setStartTime(startTime);
        timePickerBuilder.setEndTime(mEndTime);
        timePickerBuilder.setType(Type.ALL);
        TimePickerDialog timePickerDialog = timePickerBuilder.build();
        timePickerDialog.show();
    }

    /**
     * The earliest selectable start is the current start date (or now if none is set), so the
     * start can only move later. The latest is computed just below from mEndTime.
     */
    private void chooseStartTime() {
        TimePickerDialog.TimePickerBuilder timePickerBuilder = new TimePickerDialog.TimePickerBuilder(getActivity());
        timePickerBuilder.setCallback((timePickerView, millseconds) -> {
            startDate = new Date(millseconds);
            startTimeItem.setRightText(DateUtils.formatDateTime(startDate.getTime()));
            // Picking exactly the latest allowed start sets the end to mEndTime. Otherwise, an end
            // earlier than the new start is pushed to start plus one day; an end already after the
            // start is kept as it is.
            if (startDate.getTime() == mEndTime - 24 * 60 * 60 * 1000 + 60 * 1000) {
                endDate = new Date(mEndTime);
                endTimeItem.setRightText(DateUtils.formatDateTime(endDate.getTime()));
            } else if (endDate.getTime() < startDate.getTime()) {
                long newEndTime = startDate.getTime() + 60 * 60 * 24 * 1000;
                endDate = new Date(newEndTime);
                endTimeItem.setRightText(DateUtils.formatDateTime(endDate.getTime()));
            }
        });
        timePickerBuilder.setCyclic(false);
        timePickerBuilder.setCurrentTime(System.currentTimeMillis());
        long startNum = startDate == null ? System.currentTimeMillis()
                : startDate.getTime();

        // the latest start leaves one day before the end-time limit
        long endTime = mEndTime - 60 * 60 * 24 * 1000 + 60 * 1000;
        timePickerBuilder.setStartTime(startNum);
        timePickerBuilder.setEndTime(endTime);
        timePickerBuilder.setType(Type.ALL);
        TimePickerDialog timePickerDialog = timePickerBuilder.build();
        timePickerDialog.show();
    }

    /**
     * Shows a dialog that cannot be cancelled, has only an OK button and shows the given text;
     * used for server errors by both submit paths.
     */
    public static void showErrorDialog(Activity activity, String desc) {
        CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelable(false);
        commonDialog.setMessage(desc);
        commonDialog.setOkButtonDismissing(R.string.ok, view -> commonDialog.dismiss());
        commonDialog.setCancelButtonVisible(false);
        commonDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * For each row, the submit button is enabled only when the phone is non-empty and all digits
     * and the name is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String submitPhone, submitName;
        int count = phoneFields.size();
        for (int i = 0; i < count; i++) {
            currentPhoneEdit = phoneFields.get(i);
            currentNameEdit = nameFields.get(i);
            submitPhone = currentPhoneEdit.getText().toString().trim();
            submitName = currentNameEdit.getText().toString().trim();
            Matcher m = mPhone.matcher(submitPhone);
            submitButton.setEnabled(!TextUtils.isEmpty(submitPhone)
                    && m.matches() && !TextUtils.isEmpty(submitName));
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, so cancelling a picker leaves the row unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestCodeContact) {
            ContactBean contactBean = (ContactBean) data.getParcelableExtra("extra.contact");
            // Removes spaces and dashes, then drops everything up to and including the first "+":
            // "+1 555-0100" becomes "+15550100" and then "15550100", so the country digits stay in
            // the phone field.
            String phone = contactBean.phone.replace(" ", "").replace("-", "");
            int startIndex = phone.indexOf("+");
            if (startIndex >= 0) {
                phone = phone.substring(startIndex + 1);
            }
            phoneFields.get(contactIndex).setText(phone);
            nameFields.get(contactIndex).setText(contactBean.name);
            contactsLayout.postInvalidate();
        } else if (requestCode == requestCodeCountry) {
            // Applied only in temporary mode, the only mode in which countryCodeViews holds the
            // rows' views.
            if (temporary) {
                CountryCodeBean bean = (CountryCodeBean) data.getParcelableExtra("country.bean");
                countryCodeViews.get(countryCodeIndex).setText("+" + bean.countryCode);
                contactsLayout.postInvalidate();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.share_btn_plus:
                // Post-increment passes the old count as the new row's index. With 1 row, the call
                // is addContactRow(1), and contactCount is already 2 when the row's count label is
                // set.
                addContactRow(contactCount++);
                break;
            case R.id.share_btn_reduce:
                removeLastContact();
                break;
            case R.id.share_btn_submit:
                // Statistics are reported only for village types 0 and 4; the share itself
                // proceeds for every type.
                if (village.type == 0) {
                    StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙（小区门禁）");
                } else if (village.type == 4) {
                    StatsReporter.reportEventValue(getActivity(), "Click_Share_The_Key", "分享钥匙 (办公门禁)");
                }
                if (temporary)
                    submitTemporary();
                else
                    submitForever();
                break;
            case R.id.share_iv_add_contact:
                contactIndex = (Integer) v.getTag();
                PhoneBookFragment.startPickerForFragment(this, requestCodeContact);
                break;
            case R.id.share_rl_cate:
                showCateDialog();
                break;
            case R.id.share_rl_end_time:
                chooseEndTime();
                break;
            case R.id.share_rl_start_time:
                chooseStartTime();
                break;
            case R.id.tv_country_code:
                countryCodeIndex = (Integer) v.getTag();
                CountryCodeFragment.startForResult(this, requestCodeCountry);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_house_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both arguments come from the bundle built in start().
        villageId = getArguments().getString("extra_village");
        house = getArguments().getParcelable("extra_house");
        // The latest selectable time in both pickers: one minute (60,000 ms) before the instant
        // DateUtils.dateForYear gives for the current year.
        mEndTime = DateUtils.dateForYear(Calendar.getInstance().get(Calendar.YEAR)).getTime() - 60000;
        specificationView = (TextView) view.findViewById(R.id.share_tv_specification);
        cateItem = (CommonListItemView) view.findViewById(R.id.share_rl_cate);
        cateItem.setOnClickListener(this);
        inviteCateItem = (CommonListItemView) view.findViewById(R.id.share_rl_invite_cate);
        effectTimeItem = (CommonListItemView) view.findViewById(R.id.share_rl_effect_time);
        authorDatesItem = (CommonListItemView) view.findViewById(R.id.share_rl_author_dates);
        timeLayout = (LinearLayout) view.findViewById(R.id.share_ll_time);
        contactsLayout = (LinearLayout) view.findViewById(R.id.share_ll_contacts);
        startTimeItem = (CommonListItemView) view.findViewById(R.id.share_rl_start_time);
        startTimeItem.setOnClickListener(this);
        endTimeItem = (CommonListItemView) view.findViewById(R.id.share_rl_end_time);
        endTimeItem.setOnClickListener(this);
        addContactLayout = (LinearLayout) view.findViewById(R.id.share_ll_add_contact);
        contactCountView = (TextView) view.findViewById(R.id.share_tv_contact_count);
        submitButton = (HaloButton) view.findViewById(R.id.share_btn_submit);
        // Stays disabled until afterTextChanged finds a row with a non-empty, all-digit phone and
        // a non-empty name.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        view.findViewById(R.id.share_btn_reduce).setOnClickListener(this);
        view.findViewById(R.id.share_btn_plus).setOnClickListener(this);
        updateEffectTime();
        updateAuthorDates();

        // The default window runs from now to the same time tomorrow, and its values are shown in
        // the start and end rows.
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        startTimeItem.setRightText(DateUtils.formatDateTime(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endDate = calendar.getTime();
        endTimeItem.setRightText(DateUtils.formatDateTime(calendar.getTimeInMillis()));
        // loadData finishes later. The updateCateViews call that follows runs while temporary is
        // still true, and that branch does not read village.
        loadData();
        updateCateViews();
        resetContacts();

    }

    /**
     * Does nothing when village is null. The village's id and the house object are passed as
     * arguments, and the village name becomes the activity title.
     */
    public static void start(Context context, VillageBean village, HouseBean house) {
        if (village == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_village", village.id);
        bundle.putParcelable("extra_house", house);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, village.name,
                bundle, KeyShareHouseFragment.class));
    }

    /**
     * Creates the row lists in the constructor so they exist before onViewCreated adds the first
     * row.
     */
    public KeyShareHouseFragment() {
        countryCodeViews = new ArrayList<>();
        phoneFields = new ArrayList<>();
        nameFields = new ArrayList<>();
    }
}
