/*
 * Shows a QR code for the current user's phone that is rebuilt every 120 seconds, with the window
 * kept on and made secure against screenshots. A task posted 50 ms after the activity is created
 * draws the first code and then schedules the handler. Each handler message redraws the code and
 * schedules the next message one interval later. An IntEvent with value 0 forces an immediate
 * redraw and aligns the next one to the interval. Screen brightness is raised while dark and reset
 * to the saved value when the view is destroyed.
 */
package com.dorsario.lock.pass;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.event.IntEvent;
import app.lib.core.handler.WeakHandler;
import com.dorsario.lock.service.util.StatusBarUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

public class QrPassFragment extends BaseFragment implements WeakHandler.HandlerCallback {

    @Bind(R.id.qrcode_img)
    ImageView qrcodeImg;

    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.nameTv)
    TextView nameTv;

    /**
     * The system brightness (0–255) read when the activity is created; onDestroyView applies it
     * back as the window brightness.
     */
    private int originalBrightness;

    private void raiseBrightnessIfDark() {
        int r = getScreenBrightness();
        // System brightness below 150 becomes 180 for this window, about 0.71 of full brightness.
        if (r < 150) {
            setScreenBrightness(180);
        }
    }

    public static void start(Context context) {
        context.startActivity(CommonFragmentActivity.createIntent(context, "二维码通行", null, QrPassFragment.class));
    }

    private int getScreenBrightness() {
        // Falls back to 125 if the system setting cannot be read.
        return Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    private void setScreenBrightness(int value) {
        Window mWindow = getActivity().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Window brightness takes a 0–1 fraction, so the 0–255 value is divided by 255.
        float f = value / 255.0f;
        lp.screenBrightness = f;
        mWindow.setAttributes(lp);
    }

    final void refreshQrCode() {
        try {
            // Encodes the code away from the UI thread at the image view's current size, from the
            // phone, the current time in seconds and the 120-second interval; errors are ignored
            // and the old image stays.
            executeUITask(() -> {
                return QrCodeEncoder.encode(LockManager.getInstance(getContext())
                        .formatTimeRange(SessionHelper.getCurrentPhone(getActivity()),
                                System.currentTimeMillis() / 1000,
                                refreshInterval / 1000),
                        qrcodeImg.getWidth(), qrcodeImg.getHeight(), null);
            }, bitmap -> {
                qrcodeImg.setImageBitmap(bitmap);
            }, error -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh period in milliseconds; it is also passed as seconds to formatTimeRange.
     */
    static long refreshInterval = 120000;
    WeakHandler mHandler = new WeakHandler(this);

    @Override
    public void handleMessage(Message msg) {
        refreshQrCode();
        mHandler.sendEmptyMessageDelayed(0, refreshInterval);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getActivity().getWindow();
        // FLAG_SECURE keeps the code out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        originalBrightness = getScreenBrightness();
        raiseBrightnessIfDark();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onActivityCreated(savedInstanceState);
        // The 50 ms delay gives the image view time to be laid out, so its width and height are
        // set when the code is encoded.
        back.postDelayed(new QrRefreshTask(this), 50);

        DBUser user = SessionHelper.getCurrentUser(getActivity());
        String name = user != null ? user.getNickName() : "";
        if (TextUtils.isEmpty(name)) {
            nameTv.setText(getString(R.string.init_name));
        } else nameTv.setText(name);
        back.setOnClickListener((view) -> {
            getActivity().finish();
        });
        subscribeEvent(IntEvent.class, event -> {
            if (event.event == 0) {
                mHandler.removeMessages(0);
                refreshQrCode();
                // The delay runs to the next multiple of the interval: at 30,000 ms past a
                // boundary it is 120,000 - 30,000 = 90,000 ms.
                mHandler.sendEmptyMessageDelayed(0, refreshInterval - System.currentTimeMillis() % refreshInterval);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qr_pass_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Resets brightness before unbinding, and stops the handler after it so no refresh touches
        // the unbound image view.
        setScreenBrightness(originalBrightness);
        super.onDestroyView();
        ButterKnife.unbind(this);
        mHandler.removeMessages(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View titleView = view.findViewById(R.id.root_title);
        // Pushes the title below the status bar by padding its top.
        titleView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }
}
