/*
 * Entry screen for password reset: it shows the current user's avatar and a verify-code row that
 * leads on to PasswordNewFragment. The user record is loaded by the session user id, and Glide
 * draws its avatar as a circle, with a default image until the load finishes.
 */
package com.dorsario.lock.setting.securitysetting.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;


public class PasswordResetFragment extends BaseFragment implements View.OnClickListener {
    private CommonListItemView verifyCodeItemView;
    private ImageView avatarImageView;

    /**
     * Opens the screen in a title-bar host with no arguments.
     */
    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string
                .security_password_reset), null, PasswordResetFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_reset, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    public void initViews(View view) {
        verifyCodeItemView = (CommonListItemView) view.findViewById(R.id.rl_security_reset_verify_code);
        avatarImageView = (ImageView) view.findViewById(R.id.iv_user_icon);
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        // The first lambda loads the user record by the session user id; the second receives it
        // and loads the avatar.
        executeUITask(() -> {
            DBUser user = DatabaseManager.getInstance(getContext()).getUserDao().load(currentUserId);
            return user;
        }, user -> {
            // Glide is bound to this fragment, so the load follows the fragment's lifecycle. The
            // circle crop draws on Glide's shared bitmap pool, and the placeholder shows until the
            // avatar arrives.
            DrawableRequestBuilder requestBuilder = Glide.with(this).load(user.getAvatar());
            requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            requestBuilder.placeholder(R.drawable.default_avatar_l);
            requestBuilder.into(avatarImageView);
        }, null);
        verifyCodeItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_security_reset_verify_code:
                // The next screen opens in its own host, and this host is finished so back does
                // not return to the entry screen.
                PasswordNewFragment.launch(getContext());
                getActivity().finish();
                break;
        }
    }

}
