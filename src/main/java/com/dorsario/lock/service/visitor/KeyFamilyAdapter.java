/*
 * Fills each row of a key-family list with the member's name, a masked phone number and a round
 * avatar from the photo URL. The state button is shown only on the row whose phone equals the
 * logged-in user's phone.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.key.bean.KeyFamilyBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class KeyFamilyAdapter extends BaseItemAdapter<KeyFamilyBean> {
    final VisitorAlwaysFragment fragment;

    KeyFamilyAdapter(VisitorAlwaysFragment fragment, Context context, int layoutId, List data) {
        super(context, layoutId, data);
        this.fragment = fragment;
    }

    @Override
    public void bindItemView(CommonViewHolder holder, final KeyFamilyBean bean) {
        // The null check on bean.phone keeps a member with no phone from matching; any other row
        // hides the button, so a recycled row does not keep a stale VISIBLE.
        if (bean.phone != null && bean.phone.equals(SessionHelper.getCurrentPhone(fragment.getContext()))) {
            holder.getView(R.id.btn_state).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.btn_state).setVisibility(View.GONE);
        }
        holder.setText(R.id.visitor_img_name, bean.name);
        // Starts empty, so a null or empty phone clears the text view instead of leaving a
        // recycled value.
        String phone="";
        if (!TextUtils.isEmpty(bean.phone)) {
            phone = bean.phone;
            // Only numbers longer than 4 characters are masked: the first 3 are kept, then "****",
            // then the last 4, so "13812345678" becomes "138****5678". Numbers of 1 to 4
            // characters are shown as they are.
            if(bean.phone.length() > 4){
                phone = new StringBuffer(bean.phone.substring(0,3)).append("****").append(bean.phone.substring(bean.phone.length()-4)).toString();
            }
        }
        holder.setText(R.id.visitor_tv_phone, phone);

        holder.setCircleAvatar(R.id.visitor_img_share,bean.photoUrl);
    }
}
