/*
 * Click handler for a follower row's face prompt: opens the visitor face screen from the binder's
 * fragment with request code 102 and the row position read from the holder at click time.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;

class FaceAddClickListener implements View.OnClickListener {

    final CommonViewHolder holder;

    final FollowerItemBinder binder;

    FaceAddClickListener(FollowerItemBinder binder, CommonViewHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        VisitorFaceFragment.launch(binder.fragment, 102, holder.getItemPosition());
    }
}
