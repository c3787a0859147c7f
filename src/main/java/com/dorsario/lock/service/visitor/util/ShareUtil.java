/*
 * Decides whether the user may share a house or key, and builds the display text for a selection.
 * hasShareAccess and hasHouseAccess apply the same house rules: a house must be inviting, and then
 * needs admin rights or at least one shareable key, except in one hard-coded village id where an
 * inviting house is enough. hasShareAccess also accepts a house-less key whose paired lock record
 * reports manager rights, and checkPermission fetches that record before deciding.
 */
package com.dorsario.lock.service.visitor.util;

import android.content.Context;
import android.text.TextUtils;

import app.rx.RxFactory;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.tjjrj.R;

public class ShareUtil {

    /**
     * Only key types 0 and 10 can be managers; for those the answer comes from the lock record,
     * and a missing record means no.
     */
    public static boolean isManager(KeyBean key, PairLockResponse device) {
        if (device == null) {
            return false;
        }

        if (key.type == 0 || 10 == key.type) {
            return device.getManager();
        }

        return false;
    }

    /**
     * Checks run in order and the first match wins. For example, an inviting, non-admin house with
     * no shareable key gives false, but true when the village id equals the hard-coded one.
     */
    public static boolean hasShareAccess(VillageBean villageBean, HouseBean house, KeyBean keyBean, PairLockResponse device) {
        if (villageBean != null && house != null
                && TextUtils.equals(villageBean.id, "8d3f0ec1db144d03a6b171c5d93313f6")
                && house.isInviting) {
            return true;
        }
        // A non-inviting house denies access even when a key is passed, because the key branch
        // applies only when house is null.
        if (house != null) {
            if (!house.isInviting) {
                return false;
            }
        }
        if (house != null && house.isInviting) {
            if (house.isAdmin) {
                return true;
            }
            else return hasShareableKey(house);
        }
        // A key is judged only when no house is given; both null yield false.
        if (house == null && keyBean != null) {
            return isManager(keyBean, device);
        }
        return false;
    }

    /**
     * Also denies a null or non-inviting house; one key with isShareable set is enough.
     */
    private static boolean hasShareableKey(HouseBean house) {
        if (house == null) {
            return false;
        }
        if (!house.isInviting) {
            return false;
        }

        if (house.keyBeanList == null || house.keyBeanList.isEmpty()) {
            return false;
        }

        //如果房屋下有一把可以分享的钥匙，则该房屋有权限
        for (KeyBean keyBean : house.keyBeanList) {
            if (keyBean.isShareable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the PairLockResponse stored under the key's mac, or null for a null key.
     */
    public static PairLockResponse findDevice(KeyBean keyBean) {
        if (keyBean == null) {
            return null;
        }
        return CommonKeyDao.getInstance(TerminusApplication.getInstance()).findById(keyBean.mac);
    }

    /**
     * A smart-office village shows only its name; a house shows "village-address"; a house-less
     * key shows its name; anything else gives an empty string.
     */
    public static String getAddressText(Context context, VillageBean villageBean, HouseBean houseBean, KeyBean keyBean) {
        if (villageBean != null && villageBean.isSmartOffice == 1) {
            return villageBean.name;
        }
        String address;
        if (houseBean != null && villageBean != null) {
            address = houseBean.address;
            // Without a stored address, the text is built from building, floor plus the layer
            // string, and house name plus the number string. For village type 4 that text is
            // dropped and the empty address is used, giving "name-" or "name-null".
            if (TextUtils.isEmpty(address)) {
                address = houseBean.buildingName + houseBean.floorName + context.getString(R.string.layer) + houseBean.name + context.getString(R.string.number);
                if (villageBean.type == 4) {
                    address = houseBean.address;
                }
            }

            return villageBean.name + "-" + address;
        }
        if (houseBean == null && keyBean != null) {
            return keyBean.name;
        }

        return "";
    }

    /**
     * Same house rules as hasShareAccess without the key branch, so a null house always gives
     * false.
     */
    public static boolean hasHouseAccess(VillageBean villageBean, HouseBean houseBean) {
        if (villageBean != null && houseBean != null
                && TextUtils.equals(villageBean.id, "8d3f0ec1db144d03a6b171c5d93313f6")
                && houseBean.isInviting) {
            return true;
        }
        if (houseBean != null) {
            if (!houseBean.isInviting) {
                return false;
            }
        }
        if (houseBean != null && houseBean.isInviting) {
            if (houseBean.isAdmin) {
                return true;
            }
            return hasShareableKey(houseBean);
        }
        return false;
    }

    /**
     * The result arrives through the callback: at once for a house, using no device, and for
     * unusable input; after the device lookup task for a house-less key with isTerminusKey set,
     * where a lookup error reports false.
     */
    public static void checkPermission(BaseFragment fragment, VillageBean villageBean, HouseBean houseBean, KeyBean keyBean, ResultCallback callback) {
        if (houseBean == null && keyBean != null && keyBean.isTerminusKey) {
            fragment.executeUITask(RxFactory.fromCallable(() -> findDevice(keyBean)), device -> {
                if (!hasShareAccess(villageBean, houseBean, keyBean, device)) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }, throwable -> callback.onResult(false));
        } else if (houseBean != null) {
            //房屋
            if (!hasShareAccess(villageBean, houseBean, keyBean, null)) {
                callback.onResult(false);
            } else {
                callback.onResult(true);
            }
        } else {
            // Reached with no house and a key that is null or lacks isTerminusKey; such input is
            // refused.
            callback.onResult(false);
        }
    }

    /**
     * checkPermission ignores the boolean this returns.
     */
    public interface ResultCallback {
        boolean onResult(boolean value);
    }
}
