/*
 * Dialog that shows a door ad image, opens its link on tap and reports the click, and closes on
 * the close button or a delete event. Its destroy step clears AdManager's shown flag, which
 * AdDisplayTask sets before showing it.
 */
package com.dorsario.lock.ad;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.rx.AppSchedulers;

import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.ad.bean.AdBean;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import rx.android.schedulers.AndroidSchedulers;

public class OpenDoorAdDialogFragment extends DialogFragment {
   private SubscribeHelper eventBus;

   public static OpenDoorAdDialogFragment newInstance(AdBean bean) {
      OpenDoorAdDialogFragment fragment = new OpenDoorAdDialogFragment();
      Bundle arguments = new Bundle();
      // The ad travels in the arguments bundle and is read back in onCreateDialog.
      arguments.putParcelable("extra.key_bean", bean);
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.eventBus = new SubscribeHelper();
      final AdBean bean = (AdBean)this.getArguments().getParcelable("extra.key_bean");
      Dialog dialog = new Dialog(this.getActivity(), R.style.MyWidget_CustomDialog);
      dialog.setContentView(R.layout.dialog_open_door_ad);
      ImageView background = (ImageView)dialog.findViewById(R.id.iv_bg);
      // No image is loaded here; the bean's mBitmap is drawn as is.
      background.setImageBitmap(bean.mBitmap);
      // Without an ADURL the content area gets no click handler, so taps do nothing and no click
      // is reported.
      if(!TextUtils.isEmpty(bean.ADURL)) {
         dialog.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               WebViewFragment.start(bean.ADURL, OpenDoorAdDialogFragment.this.getActivity());
               ApiClient.getInstance().getCommunityApi().reportAdView(2, bean.id, 1).subscribeOn(AppSchedulers.getComputeScheduler()).subscribe((response) -> {

               }, (error) -> {

               });
            }
         });
      }

      dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            OpenDoorAdDialogFragment.this.dismiss();
         }
      });
      // Not cancelable, so only the close button or a delete event closes the dialog.
      this.setCancelable(false);
      // Delete events dismiss the dialog on the main thread; the subscription is dropped in
      // onDestroy.
      this.eventBus.subscribe(DeleteEvent.class, (event) -> OpenDoorAdDialogFragment.this.dismiss(), AndroidSchedulers.mainThread());
      return dialog;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.eventBus.unsubscribeEvent();
      // Resetting the flag lets requestAdForKey show the next fetched ad.
      AdManager.getInstance().setAdShown(false);
   }
}
