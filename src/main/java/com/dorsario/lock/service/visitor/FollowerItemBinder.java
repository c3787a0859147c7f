/*
 * Binds one follower entry to a recycled row of the visitor follower list. Each bind fills the
 * data-bound layout, loads a circular avatar, numbers the label from the row position and attaches
 * new listeners. The listeners call holder.getItemPosition() when clicked rather than reusing the
 * bound index, so they act on the row's position at click time. Clicks call back into the owning
 * fragment to pick a contact, add a face, preview a photo or close the keyboard.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.binding.VisitorFollowerBinding;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.tjjrj.R;

class FollowerItemBinder implements BindingListAdapter.ItemBinder<FollowerArr> {

    final VisitorOAFragment fragment;

    FollowerItemBinder(VisitorOAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bind(CommonViewHolder holder, FollowerArr arr) {
        int i = holder.getItemPosition();
        VisitorFollowerBinding b = DataBindingUtil.bind(holder.getRootView());
        b.setFollower(arr);
        // The first row has no divider above it and every other row shows one; both cases are set
        // because a recycled row may carry either state.
        if (i == 0) {
            b.viewDivider1.setVisibility(View.INVISIBLE);
        } else {
            b.viewDivider1.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(arr.getPhoto())) {
            // With a photo, Glide shows the default avatar until loading finishes and crops the
            // image to a circle using Glide's shared bitmap pool.
            DrawableRequestBuilder req = Glide.with(fragment.getContext()).load(arr.getPhoto());
            req.placeholder(R.drawable.default_avatar);
            req.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(fragment.getContext()).getBitmapPool()));
            req.into( b.ivAvatar);

        } else {
            // Resource 0 clears the image, so a recycled row does not keep another follower's
            // avatar.
            b.ivAvatar.setImageResource(0);
        }
        // The label counts from 1: position 0 is labelled as follower 1.
        b.tvLabel.setText("随行人员"+(i+1));
        b.layoutFollower.setTag(b.getRoot());
        b.layoutFollower.setOnClickListener(new VisitorRemoveFollowerClickListener(this, holder));
        b.tvFollowerTip.setOnClickListener(new FaceAddClickListener(this, holder));
        b.ivDelete.setOnClickListener(v -> {
            PhoneBookFragment.startPickerWithIndex(fragment, 100, holder.getItemPosition());
        });
        b.ivAvatar.setOnClickListener(v -> {
            // The photo is looked up in the fragment's follower list at click time instead of
            // using the bound arr.
            VisitorImagePreview.previewImage(fragment.getActivity(), fragment.visitorBean.getFollowerArr().get(holder.getItemPosition()).getPhoto());
        });
        b.etName.setOnFocusChangeListener(new WindowFocusListener(this));
        b.etPhone.setOnEditorActionListener((v, actionId, event) -> {
            // On the last follower, the editor action closes the soft keyboard
            if (holder.getItemPosition() >= fragment.adapter.getCount() - 1) {
                InputMethodManager imm= (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fragment.view,InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(fragment.view.getWindowToken(),0);
                return true;
            }
            // On any other row, returning false leaves the editor action to its default handling.
            return false;
        });

    }
}
