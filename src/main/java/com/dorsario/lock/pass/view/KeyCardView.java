/*
 * Shows a time-limited QR code for the session's current phone and redraws it on a two-minute grid
 * aligned to the wall clock. While the view is attached, a WeakHandler message drives each
 * periodic refresh. An IntEvent with value 0 forces an immediate refresh and restarts the
 * schedule, and detaching stops both. The view also provides 3D flip-out and flip-in animations,
 * the first started by clicking the QR code. It can also name the single village that its
 * section's keys belong to.
 */
package com.dorsario.lock.pass.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.event.IntEvent;
import app.lib.core.handler.WeakHandler;
import app.anim.Rotate3dAnimation;

import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.qrcode.QrCodeEncoder;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.tjjrj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class KeyCardView extends FrameLayout implements View.OnClickListener, WeakHandler.HandlerCallback {
    private SectionWrapKeys sectionKeys;
    private ImageView qrCodeView;
    ImageView spareImageView;
    ConstraintLayout contentLayout;
    /**
     * Two minutes in milliseconds. refreshQrCode passes it in seconds (120) as the time window of
     * the encoded key.
     */
    private static long refreshInterval = 2 * 60 * 1000;
    private WeakHandler mHandler;
    private SubscribeHelper eventBus;

    /**
     * Collects the villages of the section's non-local keys, skipping the DSLOCK and HOME
     * categories. They are keyed by village id so repeats collapse, and keys with no village are
     * ignored.
     */
    private String getPositionDesc() {
        List<WraperKey> wrappers = sectionKeys.deepCopy().getWraperKeys();
        Map<Object, VillageBean> kvs = new HashMap<>();
        for (WraperKey wraperKey : wrappers) {
            if (!wraperKey.isLocalKey() && wraperKey.getCategory() != KeyCategory.DSLOCK && wraperKey.getCategory() != KeyCategory.HOME) {
                KeyBean keyBean = wraperKey.getKey();
                VillageBean villageBean = LockDatabase.getInstance().getVillageOfKey(keyBean);
                if (villageBean != null) {
                    kvs.put(villageBean.id, villageBean);
                }
            }
        }
        // This test reduces to "exactly one distinct village": it returns that village's name, or
        // null when there are none or several.
        if (!(!kvs.isEmpty() && kvs.size() == 1 && kvs.values().iterator().hasNext())) {
            return null;
        }
        return kvs.values().iterator().next().name;
    }

    public KeyCategory getCategory() {
        return sectionKeys.getCategory();
    }

    public SectionWrapKeys getSectionWrapKeys() {
        return sectionKeys;
    }

    /**
     * Over 100 ms, runs Rotate3dAnimation from 0 to 90 about the view's centre while scaling from
     * 1 to percen about the centre; the end state is not kept.
     */
    public void flipOut(final View view, float percen) {
        float halfWidth = view.getWidth() / 2.0f;
        float halfHeight = view.getHeight() / 2.0f;
        AnimationSet mTransformation = new AnimationSet(true);
        mTransformation.setDuration(100);
        mTransformation.setFillAfter(false);
        mTransformation.setInterpolator(new DecelerateInterpolator());
        mTransformation.setAnimationListener(new IconToggleAnimationListener(this, view));
        Animation animation = new Rotate3dAnimation(getContext(), 0, 90, halfWidth, halfHeight, 0, false);
        mTransformation.addAnimation(animation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, percen, 1.0f, percen, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTransformation.addAnimation(scaleAnimation);
        view.startAnimation(mTransformation);
    }

    @Override
    public void handleMessage(Message msg) {
        // Reschedules before refreshing so the cycle keeps going. The first tick lands on a
        // boundary, so a full interval keeps later ticks near the grid.
        mHandler.sendEmptyMessageDelayed(0, refreshInterval);
        refreshQrCode(qrCodeView);
    }

    /**
     * Mirrors flipOut: rotates from 270 to 360 and scales from percen back to 1 over 100 ms.
     */
    public void flipIn(View view, float percen) {
        float halfWidth = view.getWidth() / 2.0f;
        float halfHeight = view.getHeight() / 2.0f;
        AnimationSet mTransformation = new AnimationSet(true);
        mTransformation.setDuration(100);
        mTransformation.setFillAfter(false);
        mTransformation.setInterpolator(new DecelerateInterpolator());
        mTransformation.setAnimationListener(new EmptyAnimationEndListener(this));
        Animation animation = new Rotate3dAnimation(getContext(), 270, 360, halfWidth, halfHeight, 0, false);
        mTransformation.addAnimation(animation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(percen, 1.0f, percen, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTransformation.addAnimation(scaleAnimation);
        view.startAnimation(mTransformation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When eventBus is null, nothing is refreshed or subscribed.
        if (eventBus != null) {
            refreshQrCode(qrCodeView);
            // Delays until the next multiple of refreshInterval: at 30,000 ms past a two-minute
            // mark, the delay is 120,000 − 30,000 = 90,000 ms.
            mHandler.sendEmptyMessageDelayed(0, refreshInterval - System.currentTimeMillis() % refreshInterval);
            eventBus.subscribeEvent(IntEvent.class, value -> {
                if (value.event == 0) {
                    // Drops the pending tick so the forced refresh doesn't leave two timers
                    // running.
                    mHandler.removeMessages(0);
                    refreshQrCode(qrCodeView);
                    mHandler.sendEmptyMessageDelayed(0, refreshInterval - System.currentTimeMillis() % refreshInterval);
                }
            }, AndroidSchedulers.mainThread());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_qr_code) {
            // A scale of 1.0 means the card only rotates and does not shrink.
            flipOut(KeyCardView.this, 1.0f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventBus != null) {
            eventBus.unsubscribeEvent();
        }
        // Cancels the pending tick so no refresh runs while the view is detached.
        mHandler.removeMessages(0);
    }

    private void refreshQrCode(ImageView view) {
        try {
            String currentPhone = SessionHelper.getCurrentPhone(getContext());
            long current = System.currentTimeMillis();
            // Both values are in seconds: the current epoch time and the 120-second window.
            String key = LockManager.getInstance(getContext()).formatTimeRange(currentPhone, current / 1000, refreshInterval / 1000);
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            // Before layout the view has no size, so the code falls back to a square half the
            // screen width wide.
            if (width <= 0 || height <= 0) {
                width = getResources().getDisplayMetrics().widthPixels / 2;
                height = width;
            }
            Bitmap qr = QrCodeEncoder.encodeAsBitmap(key, width, height, null);
            view.setImageBitmap(qr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected KeyCardView() {
        super(null);
    }
}
