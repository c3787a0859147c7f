/*
 * Shows a read-only preview of a filled VisitorOABean and then submits it. launch puts the bean
 * into the intent of a title-bar host activity, and onViewCreated reads it back from the fragment
 * arguments under the same key, binds it, loads the face images and builds one row per follower.
 * Submit joins the chosen area ids into a comma-separated string and turns the followers into JSON
 * for the inviteVisitor call. A response with a mark UUID posts TypeEvent(1); this screen's own
 * subscription then finishes it, and VisitorOAFragment resets its form.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.binding.FollowerItemBinding;
import com.dorsario.lock.binding.VisitorOaBaseBinding;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.bean.VisitorOARes;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.lock.service.visitor.event.TypeEvent;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

public class VisitorOAPreview extends BaseFragment implements View.OnClickListener {

    private VisitorOABean visitorBean;

    private VisitorOaBaseBinding binding;

    public static void launch(Context context, VisitorOABean bean) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "访客", null, VisitorOAPreview.class);
        intent.putExtra("extra.key.model", bean);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_oa_preview, container, false);
        View view = binding.getRoot();

        // Title bar styling is applied only when the host supplies a title bar.
        AppTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle("邀请访客预览");
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.resetTitleStyle();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
        MiscUtils.setStatusBarTransparent(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visitorBean = (VisitorOABean) getArguments().getSerializable("extra.key.model");
        binding.setVisitorOa(visitorBean);
        binding.titleText.setText(visitorBean.ProjecName);
        binding.setClickListener(this);

        // A signature built from the current time changes Glide's cache key, so every visit loads
        // this URL again instead of reusing a cached image.
        DrawableRequestBuilder faceRequest = Glide.with(getActivity()).load(visitorBean.getPhoto());
        faceRequest.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
        faceRequest.placeholder(R.drawable.ic_share_face);
        faceRequest.into(binding.faceImage);

        // Joins the area names with the separator and keeps the trailing one.
        StringBuffer sb = new StringBuffer();
        for (LocationBean bean : visitorBean.Locations) {
            sb.append(bean.Name).append("、");
        }
        binding.typeText.setText(sb.toString());

        // The time range is shown only when a start time is set.
        if (!TextUtils.isEmpty(visitorBean.getStartTime())) {
            binding.noteText.setText(visitorBean.getStartTime() + "-" + visitorBean.getEndTime());
        }
        // Each follower gets an inflated row labelled with its 1-based number, and the first row
        // hides its top line. The row's photo skips the disk cache and uses a time signature, so
        // each load fetches the URL again.
        for (int i = 0; i < visitorBean.FollowerArr.size(); i++) {

            FollowerItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    R.layout.fragment_visitor_item_view, (ViewGroup) view, false);

            itemBinding.setFollower(visitorBean.FollowerArr.get(i));
            if (i == 0) {
                itemBinding.lineTop.setVisibility(View.INVISIBLE);
            }
            itemBinding.tvFollow.setText("随行人员" + (i + 1));
            binding.followLayout.addView(itemBinding.getRoot());
            DrawableRequestBuilder followerRequest = Glide.with(view.getContext()).load(visitorBean.FollowerArr.get(i).getPhoto());
            followerRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
            followerRequest.placeholder(R.drawable.ic_share_face);
            followerRequest.signature(new StringSignature(String.valueOf(System.currentTimeMillis())));
            followerRequest.into(itemBinding.imgFace);
            itemBinding.imgPreview.setOnClickListener(new PhotoClickListener(this, itemBinding));
        }
        // The follower count shown here comes from the list size.
        binding.followNumText.setText(String.valueOf(visitorBean.FollowerArr.size()));

        // Fetches the dictionary again and hands it to the binding.
        sendRequest(
                ApiClient.getInstance().getRepairApi().getConfigPair("1"),
                dictBean -> {
                    binding.setDict(dictBean);
                });

        // Any TypeEvent closes this screen, including the one posted after a successful submit.
        subscribeEvent(TypeEvent.class, t -> {
            getActivity().finish();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_preview:
                if (!TextUtils.isEmpty(visitorBean.Photo)) {
                    VisitorImagePreview.previewImage(getActivity(), visitorBean.Photo);
                } else {
                    Toast.makeText(getActivity(), "暂无图片", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_visitor_submit:
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                for (LocationBean bean : visitorBean.Locations) {
                    sb1.append(bean.Name).append("、");
                    sb2.append(bean.Id).append(",");
                }
                // Ids are joined with commas and the trailing comma is dropped, so ids 3 and 7
                // give 3,7. With no locations, PassAreaIds keeps its earlier value.
                if (sb2.length() > 0) {
                    visitorBean.PassAreaIds = sb2.toString().substring(0, sb2.toString().length() - 1);
                }
                Log.i("VisitorOA", "PassAreaIds: " + visitorBean.PassAreaIds);
                // All followers are sent as a single JSON string.
                String followerArr = GsonHolder.getDefault().toJson(visitorBean.FollowerArr);
                Log.i("VisitorOA", "followerArr: " + followerArr);

                sendRequest(
                        ApiClient.getInstance().getRepairApi().inviteVisitor(
                                visitorBean.Name,
                                visitorBean.Photo,
                                visitorBean.IDCardNo,
                                visitorBean.IDCardImg1,
                                visitorBean.IDCardImg2,
                                visitorBean.VisitType,
                                visitorBean.VisitorType,
                                visitorBean.ProjectId,
                                visitorBean.PassAreaIds,
                                visitorBean.Phone,
                                visitorBean.Company,
                                visitorBean.StartTime,
                                visitorBean.EndTime,
                                followerArr
                        ), this::onSubmitResponse);
                break;
        }
    }

    /**
     * A non-empty mark UUID counts as success: it posts TypeEvent(1), which closes this screen and
     * resets the form, then shows a toast. A null response, or one without a UUID, is only logged.
     */
    public void onSubmitResponse(VisitorOARes res) {
        if (res != null) {
            if (!PasswordCrypto.isEmpty(res.getMarkUuid())) {
                EventBus.getDefault().post(new TypeEvent(1));

                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
            }
        }
        Log.i("VisitorOA", "onSuccess: " + res);
    }


}
