/*
 * Turns the outcome of an NFC unlock attempt into a user notification and an uploaded log record.
 * reportResult is the entry point: it notifies when the key carries an error message and, if
 * asked, builds a KeyLogBean through buildLogBean, stamps a result code and hands the JSON to the
 * report manager. buildLogBean merges the key, the stored lock record or parsed cipher, manifest
 * metadata and the user's profile and location.
 */
package com.dorsario.lock.nfc.unlock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.library.domain.CipherKeyInfo;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.domain.KeyLogBean;
import com.dorsario.lock.library.report.ReportManager;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.tjjrj.R;
import com.dorsario.lock.util2.NotificationHelper;
import app.tracking.StatsReporter;

public class NfcUnlockLogger {

    public static KeyLogBean buildLogBean(ConciseNfcKey nfcKey, Context context) {

        KeyLogBean keyLogBean = new KeyLogBean();
        keyLogBean.lockMac = nfcKey.mac;
        // Anything not local, including a key that is neither local nor remote, is flagged remote.
        keyLogBean.isRemote = nfcKey.isLocalKey() ? 0 : 1;

        if (nfcKey.isLocalKey()) {
            OpenLockResponse openLockResponse = CommonKeyDao.getInstance(context).findById(nfcKey.mac);
            keyLogBean.lockCode = openLockResponse.getChipId();
            keyLogBean.lockType = openLockResponse.getLockCategoryValue();
            keyLogBean.isAdmin = openLockResponse.getManager() ? 1 : 0;

        } else if (nfcKey.isRemoteKey()) {

            // A non-numeric lock type in the cipher makes parseInt throw; a key that is neither
            // local nor remote keeps the bean's default lock code, type and admin flag.
            CipherKeyInfo keyInfo = Utils.parseDeviceKey(nfcKey.cipher);
            keyLogBean.lockCode = nfcKey.id;
            keyLogBean.lockType = Integer.parseInt(keyInfo.getLockType());
            keyLogBean.isAdmin = 0;

        }

        keyLogBean.optionType = "0";
        keyLogBean.spendTime = nfcKey.openDoorEndTime - nfcKey.openDoorStartTime;
        keyLogBean.createTime = System.currentTimeMillis()/1000;
        // Checks the MAC while it still has colons; they are stripped only at the end.
        boolean isBleBean = Utils.isKnownBleName(context, keyLogBean.lockMac);
        keyLogBean.blueToothChip = isBleBean ? "4.0" : "3.0";
        keyLogBean.bluetoothProtocol = isBleBean ? "BLE" : "SPP";
        keyLogBean.bluetoothintensity = 0;
        keyLogBean.protocol = "NFC";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channelId = appInfo.metaData.getString("TERMINUS_APPKEY");
            // A missing or empty manifest value falls back to the default channel; if the package
            // lookup fails, channelId stays unset.
            if (TextUtils.isEmpty(channelId)) {
                channelId = "tsl_official";
            }

            keyLogBean.channelId = channelId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        keyLogBean.mobileNo = DeviceFinder.getUserPhone(context);
        keyLogBean.userId = DeviceFinder.getUserId(context);
        keyLogBean.latitude = DeviceFinder.getUserLatitude(context);
        keyLogBean.longitude = DeviceFinder.getUserLongitude(context);
        
        if (!TextUtils.isEmpty(keyLogBean.lockMac)) {
            // For example AA:BB:CC is uploaded as AABBCC.
            keyLogBean.lockMac = keyLogBean.lockMac.replaceAll(":", "");
        }

        return keyLogBean;
    }

    /**
     * Joins with a colon, so (App, Door busy) gives App:Door busy; a null or empty detail returns
     * original unchanged.
     */
    private static String appendDetail(String original, String detail) {
        if (!TextUtils.isEmpty(detail)) {
            return original + ":" + detail;
        } else
            return original;
    }

    /**
     * Does nothing for a null key; the notification and the data report are independent of each
     * other.
     */
    public static void reportResult(Context context, ConciseNfcKey key, boolean needReportData) {
        if (key != null) {
            if (!TextUtils.isEmpty(key.errorMessage)) {
                String title = context.getString(R.string.terminus_app_name);
                String channelId = title;
                String content = key.errorMessage;
                String name = title;
                int notifyId = 0;

                name = appendDetail(name, content);

                // Tapping opens MainActivity with extra.change_tab set to 0; FLAG_ONE_SHOT lets
                // this PendingIntent be sent only once.
                Intent openIntent = new Intent(context, MainActivity.class);
                openIntent.putExtra("extra.change_tab", 0);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1111, openIntent, PendingIntent.FLAG_ONE_SHOT);

                NotificationHelper.notify(
                        context,
                        notifyId,
                        name,
                        channelId,
                        content,
                        pendingIntent,
                        1111
                );
            }

            if (needReportData) {
                KeyLogBean keyLogBean = buildLogBean(key, context);
                // 2003 marks success and 4001 failure; the stored record keeps createTime and
                // result beside the whole bean as JSON.
                keyLogBean.result = key.openDoorSuccess ? 2003 : 4001;
                try {
                    ReportManager.getInstance(context).reportData(new DBKeyLogBean(keyLogBean.createTime, keyLogBean.result, GsonHolder.getDefault().toJson(keyLogBean)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("NfcLibrary", "report error", e);
                } finally {
                    // Sent from finally, so the analytics event fires whether or not the upload
                    // threw.
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "NFC_Unlock", key.openDoorSuccess ? "成功" : "失败");
                }
            }
        }


    }
}
