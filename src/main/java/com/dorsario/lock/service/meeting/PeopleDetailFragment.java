/*
 * Shows one person's details in a non-cancelable dialog. onCreateDialog inflates the layout, binds
 * the annotated fields, builds the dialog and then loads the person. The PeopleBean from the
 * "people" argument fills the views at once, and a getStaffInfo request for the same id fills them
 * again when it answers. onStart sizes the window to three quarters of the screen each time the
 * fragment starts.
 */
package com.dorsario.lock.service.meeting;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.view.CircleBorderTransformation;
import com.dorsario.tjjrj.R;

public class PeopleDetailFragment extends BaseDialogFragment implements View.OnClickListener {

    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_company_name)
    TextView mTvCompanyName;
    @Bind(R.id.iv_avatar)
    ImageView mIvAvatar;
    @Bind(R.id.tv_phone)
    TextView mTvPhone;
    @Bind(R.id.ll_people_email_layout)
    LinearLayout mLlEmialLayout;
    @Bind(R.id.tv_email)
    TextView mTvEmail;
    @Bind(R.id.tv_department)
    TextView mTvDepartment;
    @Bind(R.id.tv_position)
    TextView mTvPosition;
    @Bind(R.id.tv_company_place)
    TextView mTvCompanyPlace;

    private ImageView cancelView;

    private PeopleBean mPeople;

    /**
     * Must run after setContentView, since it finds the icon in the dialog, and before
     * setListeners, which uses cancelView.
     */
    private void initCancelView(Dialog dialog) {
        cancelView = (ImageView) dialog.findViewById(R.id.iv_cancel);

        loadPeople();
    }

    /**
     * Sets each text only when the new value is non-empty. The second fill, from the server,
     * therefore keeps the argument's values wherever the server sends nothing. The avatar is
     * reloaded on every call.
     */
    private  void fillPeopleInfo(PeopleBean bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getName())){
            mTvName.setText(bean.getName());
        }

        if (!TextUtils.isEmpty(bean.getCollectiveName())){
            mTvCompanyName.setText(bean.getCollectiveName());
        }

        DrawableRequestBuilder requestBuilder = Glide.with(getContext()).load(bean.getAvatar());
        requestBuilder.placeholder(R.drawable.touxiang);
        requestBuilder.error(R.drawable.touxiang);
        // Circular crop with a 6-wide border in #709FF7. The same drawable is given to placeholder and
        // error.
        requestBuilder.transform(new CircleBorderTransformation(getContext(), 6, Color.parseColor("#709FF7")));
        requestBuilder.into(mIvAvatar);

        if (!TextUtils.isEmpty(bean.getPhone())) {
            mTvPhone.setText(bean.getPhone());
        }

        if (!TextUtils.isEmpty(bean.getOrgName())) {
            mTvDepartment.setText(bean.getOrgName());
        }

        if (!TextUtils.isEmpty(bean.getWorkTitle())){
            mTvPosition.setText(bean.getWorkTitle());
        }

        // The email row's visibility is reset on every fill, so a later bean with no email hides a
        // row that the first bean showed.
        mLlEmialLayout.setVisibility(TextUtils.isEmpty(bean.getEmail()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getEmail())) {
            mTvEmail.setText(bean.getEmail());
        }

        if (!TextUtils.isEmpty(bean.getCompany())) {
            mTvCompanyPlace.setText(bean.getCompany());
        }
    }

    private void loadPeople() {
        mPeople = getArguments().getParcelable("people");
        // Clearing the collective name makes the first fill leave mTvCompanyName untouched, so
        // only the getStaffInfo reply sets it.
        mPeople.setCollectiveName("");
        fillPeopleInfo(mPeople);
        sendRequest(ApiClient.getInstance().getDoorApi().getStaffInfo(mPeople.getId()), bean -> {
                    fillPeopleInfo(bean);
                },
                this::defaultRetrofitErrorHandle);
    }

    private void setListeners() {
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                this.dismissAllowingStateLoss();
                break;
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_people_detail, null);
        // Binding must come before initCancelView, because loading the person writes into the
        // bound fields immediately.
        ButterKnife.bind(this, view);

        final Dialog actionsDialog = new Dialog(getActivity(), R.style.default_dialog_style);
        actionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionsDialog.setContentView(view);
        // Back presses and outside touches do not close the dialog, so dismissal goes through the
        // iv_cancel click.
        actionsDialog.setCancelable(false);
        actionsDialog.setCanceledOnTouchOutside(false);
        initCancelView(actionsDialog);

        setListeners();


        return actionsDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The casts truncate: on a 1080×1920 screen the dialog becomes 810×1440 pixels.
            int dialogSizeWidth = (int) (dm.widthPixels * 0.75);
            int dialogSizeHeight = (int) (dm.heightPixels * 0.75);
            dialog.getWindow().setLayout(dialogSizeWidth, dialogSizeHeight);
        }
    }

}
