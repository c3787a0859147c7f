/*
 * Shows a coupon dialog that cannot be cancelled by the back key or an outside touch. It displays
 * the box image and the bitmap carried by the AdBean argument. The dialog closes when the close
 * button is tapped or when a DeleteEvent arrives through the SubscribeHelper, delivered on the
 * main thread. Destroying the fragment unsubscribes from events and tells AdManager the ad is no
 * longer shown. On the first resume, a CouponImageTask built with this fragment is posted once
 * after 350 ms. Instances must come from newInstance, so that the bean argument exists.
 */
package com.dorsario.lock.ad;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.ad.bean.AdBean;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.tjjrj.R;

import rx.android.schedulers.AndroidSchedulers;

public class OpenDoorCouponDialogFragment extends DialogFragment {

    ImageView boxImage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the fragment was not built with newInstance, getArguments() returns null and this
        // line throws.
        AdBean bean = getArguments().getParcelable("extra.key_bean");
        eventBus = new SubscribeHelper();
        Dialog dialog = new Dialog(getActivity(), R.style.MyWidget_CustomDialog);
        dialog.setContentView(R.layout.dialog_open_door_ad);
        boxImage = ((ImageView) dialog.findViewById(R.id.iv_box));
        boxImage.setVisibility(View.VISIBLE);

        coupon = (ImageView) dialog.findViewById(R.id.iv_coupon);
        coupon.setImageBitmap(bean.mBitmap);

        dialog.findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dismiss();
        });
        setCancelable(false);

        // The subscription is held in eventBus until onDestroy.
        eventBus.subscribeEvent(DeleteEvent.class, (e) -> {
            dismiss();
        }, AndroidSchedulers.mainThread());

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops DeleteEvent callbacks from calling dismiss() on a destroyed fragment.
        eventBus.unsubscribeEvent();
        AdManager.getInstance().setAdShown(false);
    }

    ImageView coupon;

    private Runnable mAction = new CouponImageTask(this);

    private SubscribeHelper eventBus;

    @Override
    public void onResume() {
        super.onResume();
        // the coupon task runs only once, after a short delay
        if (mAction != null) {
            // A Handler with no arguments binds to the current thread's looper, which is the main
            // thread in onResume.
            new Handler().postDelayed(mAction, 350);
            mAction = null;
        }
    }

    public static OpenDoorCouponDialogFragment newInstance(AdBean bean) {
        OpenDoorCouponDialogFragment fragment = new OpenDoorCouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }
}
