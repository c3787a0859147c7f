/*
 * Fills a container with one inflated row per family member, each showing a masked phone number, a
 * name and an avatar loaded with Glide. The container is cleared first, so calling
 * addFamilyMembers again replaces the rows, and a null or empty list leaves the container empty.
 */
package com.dorsario.lock.key;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

import java.util.List;

import chat.redpacket.AvatarTransformation;

public class KeyShareToFamilyBaseFragment extends BaseFragment {

    /**
     * selfName is used only for a row whose phone equals the session phone and whose own name is
     * empty.
     */
    protected void addFamilyMembers(ViewGroup container, List<KeyFamilyBean> familys, String selfName) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        container.removeAllViews();

        if (familys != null && familys.size() > 0) {
            for (int i = 0; i < familys.size(); i++) {
                KeyFamilyBean family = familys.get(i);
                View layout = inflater.inflate(R.layout.fragment_key_share_family_item, null);

                ImageView avatarImageView = (ImageView) layout.findViewById(R.id.iv_avatar);
                ImageView selfMark = (ImageView) layout.findViewById(R.id.tv_me);
                TextView nameView = (TextView) layout.findViewById(R.id.tv_family_member_name);
                TextView phoneView = (TextView) layout.findViewById(R.id.tv_family_member_phone);

                // An empty name falls back to the init_name string, and the self row may overwrite
                // it below.
                nameView.setText(TextUtils.isEmpty(family.name) ? getString(R.string.init_name) : family.name);
                phoneView.setText(KeyUtils.maskPhoneNumber(family.phone));

                // The default avatar shows until the image loads, and AvatarTransformation is
                // applied to the loaded image.
                DrawableRequestBuilder<String> request = Glide.with(getActivity()).load(family.photoUrl);
                request.placeholder(R.drawable.default_avatar);
                request.transform(new AvatarTransformation(getActivity()));
                request.into(avatarImageView);

                // The session phone is read again on each pass, and a null phone marks no row as
                // self.
                String phone = SessionHelper.getCurrentPhone(getActivity());

                //区别自己和别人
                if (phone != null && phone.equals(family.phone)) {
                    selfMark.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(family.name)) {
                        nameView.setText(selfName);
                    }
                } else {
                    selfMark.setVisibility(View.GONE);
                }

                // The last row hides its separator so no divider trails the list.
                if (i == familys.size() - 1) {
                    layout.findViewById(R.id.view_separator).setVisibility(View.GONE);
                }

                container.addView(layout);
            }
        }
    }
}
