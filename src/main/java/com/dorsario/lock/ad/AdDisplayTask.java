/*
 * Main-thread task that presents one fetched ad on whatever activity is on top. It retries briefly
 * while no activity is visible and shows the ad as a dialog or an activity when the home screen is
 * on top. Over a web page it waits for that page to close and asks the manager again; over any
 * other activity it finishes that activity. It shares the retry counter, the shown flag and the
 * current dialog with AdManager.
 */
package com.dorsario.lock.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import app.rx.AppSchedulers;
import app.shared.base.util.AppUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.activities.RedPacketActivity;
import com.dorsario.lock.activities.WebGuideActivity;
import com.dorsario.lock.ad.bean.AdBean;
import com.dorsario.lock.ad.bean.AdTypeInfo;
import com.dorsario.lock.ad.bean.RedPackageBean;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

class AdDisplayTask implements Runnable {
    final AdManager adManager;
    final AdTypeInfo adInfo;
    final Handler handler;

    AdDisplayTask(AdManager manager, AdTypeInfo info, Handler handler) {
        this.adManager = manager;
        this.adInfo = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        Activity topActivity = AppUtils.getTopActivity();
        if (topActivity == null) {
            // count is reset to 0 by AdManager.showAd, so this allows two 100 ms retries: the
            // third null check makes count 3 and ends the task, leaving a notification only for
            // red packet ads.
            if (++this.adManager.count > 2) {
                if (this.adInfo.extra instanceof RedPackageBean) {
                    this.adManager.showRedPacketNotification(Logger.getAppContext(), ((RedPackageBean) this.adInfo.extra).url);
                }

                return;
            }

            // Reposts this same task; the rest of this run finds both branches below false because
            // topActivity is null.
            this.handler.postDelayed(this, 100L);
        }

        if (topActivity instanceof MainActivity) {
            // Marks an ad as on screen so requestAdForKey skips new ones until
            // OpenDoorAdDialogFragment's onDestroy resets it.
            this.adManager.adShown = true;
            MainActivity mainActivity = (MainActivity) topActivity;
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            int adType = this.adInfo.adType;
            AdBean adBean = (AdBean) this.adInfo.extra;
            MainActivity.AnnounceCallback announceCallback;
            // Every type except 3 first tells the home screen's announcement callback that it was
            // dismissed.
            if (adType != 3) {
                announceCallback = mainActivity.getAnnounceCallback();
                if (announceCallback != null) {
                    announceCallback.onAnnounceDismissed();
                }
            }

            if (adType != 1) {
                if (adType != 2) {
                    if (adType == 3) {
                        Intent intent = new Intent(topActivity, RedPacketActivity.class);
                        intent.putExtra("red_package_url", ((RedPackageBean) adBean).url);
                        // Request code 101 comes back to MainActivity when RedPacketResultHandler
                        // finishes that activity with RESULT_OK.
                        topActivity.startActivityForResult(intent, 101);
                    }
                } else if (fragmentManager.findFragmentByTag("OpenDoorAdDialogFragment") == null) {
                    this.adManager.dialogFragment = OpenDoorCouponDialogFragment.newInstance(adBean);
                    this.adManager.dialogFragment.show(fragmentManager, "OpenDoorAdDialogFragment");
                }
            } else if (fragmentManager.findFragmentByTag("OpenDoorAdDialogFragment") == null) {
                this.adManager.dialogFragment = OpenDoorAdDialogFragment.newInstance(adBean);
                this.adManager.dialogFragment.show(fragmentManager, "OpenDoorAdDialogFragment");
            }

            // Reports the view only for ads with an id; results and errors are ignored.
            if (!TextUtils.isEmpty(adBean.id)) {
                ApiClient.getInstance().getCommunityApi().reportAdView(2, adBean.id, 0).subscribeOn(AppSchedulers.getComputeScheduler()).subscribe((response) -> {

                }, (error) -> {

                });
            }
        } else if (topActivity != null) {
            if (topActivity instanceof WebGuideActivity) {
                // show the ad once the guide page is closed
                ((WebGuideActivity) topActivity).setDestroyListener(() -> {
                    // showAd resets the retry counter and posts a new task, so the deferred
                    // display starts afresh.
                    this.adManager.showAd(this.adInfo);
                });
                Log.i("AdManager", "WebGuideActivity isShowing ** : " + topActivity.getClass().getSimpleName());
            } else if (topActivity instanceof TitleBarFragmentActivity) {
                Fragment fragment = ((TitleBarFragmentActivity) topActivity).getFragment();
                // A web page fragment defers the ad the same way until it is destroyed.
                if (fragment instanceof WebViewFragment) {
                    ((WebViewFragment) fragment).setDestroyListener(() -> {
                        this.adManager.showAd(this.adInfo);
                    });
                    Log.i("AdManager", "WebViewFragment isShowing ** : " + topActivity.getClass().getSimpleName());
                } else {
                    Log.i("AdManager", "showDialog finish topActivity : " + topActivity.getClass().getSimpleName());
                    // Any other fragment page, like any other activity below, is finished without
                    // posting a retry in this run.
                    topActivity.finish();
                }
            } else {
                topActivity.finish();
            }
        }
    }
}
