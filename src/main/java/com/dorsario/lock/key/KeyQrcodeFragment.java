/*
 * Opens a titled screen that shows a QR code for one key. start passes the key bean in a bundle to
 * the host activity. Once the activity is created, the bean is read back and PairQrCodeRunnable is
 * posted to the image view with a 100 ms delay.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

public class KeyQrcodeFragment extends BaseFragment {

    KeyBean mKeyBean;

    ImageView qrcodeView;

    /**
     * The bean is stored under "extra_data", the same key onActivityCreated reads back. The screen
     * title comes from the key_menu_qrcode string.
     */
    public static void start(Activity activity , KeyBean bean){
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data",bean);
        Intent intent = TitleBarFragmentActivity.createIntent(activity,activity.getString(R.string.key_menu_qrcode),bundle,KeyQrcodeFragment.class);
        activity.startActivity(intent);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mKeyBean = getArguments().getParcelable("extra_data");
        // qrcodeView is already set because onViewCreated runs before onActivityCreated. The post
        // waits 100 ms before the runnable runs on the view's thread.
        qrcodeView.postDelayed(new PairQrCodeRunnable(this) ,100L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so layout params for the root element are not taken from a
        // container.
        return inflater.inflate(R.layout.key_qrcode_layout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        qrcodeView = (ImageView) view.findViewById(R.id.key_qrcode_img);
    }


}
