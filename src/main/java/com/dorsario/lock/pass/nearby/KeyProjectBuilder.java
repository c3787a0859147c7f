/*
 * Builds the key groups and project summaries behind the nearby-keys views, each offered as a
 * blocking method and as an Observable wrapper built with RxFactory.fromCallable. groupKeys
 * buckets scanned WraperKey items by groupId, and flattenGroups swaps each real group for a window
 * of up to three stored members from LockDatabase. createProject merges the currently seen keys
 * into one TslKeyProjectBean whose name and description depend on how many villages they span.
 * listProjects builds one bean per stored village plus one for the keys from getNonSpecialKeys.
 * categorize and calcKeyDistance wrap stored keys with a synthetic ScanDevice whose third
 * constructor argument, later read back through getRssi, is an estimated distance.
 */
package com.dorsario.lock.pass.nearby;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.rx.RxFactory;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.pass.beans.TslKeyProjectBean;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SearchOpenLogBean;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.service.visitor.util.ShareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class KeyProjectBuilder {
    /**
     * Wraps groupKeys in an Observable through RxFactory.fromCallable; when and on which thread
     * the grouping runs depends on that factory.
     */
    public static Observable<List<List<WraperKey>>> groupKeysAsync(final List<WraperKey> keys) {
        return RxFactory.fromCallable(() -> {return groupKeys(keys);});
    }

    /**
     * Returns one inner list per group; groups are collected in a HashMap, so their order in the
     * result is not guaranteed to follow the input order.
     */
    public static List<List<WraperKey>> groupKeys(final List<WraperKey> keys) {
        Map<Integer, List<WraperKey>> groups = new HashMap<>();

        int j = keys.size();

        for (int i = 0; i < j; i++) {
            WraperKey wk = keys.get(i);
            if (wk == null) continue;

            // Index-based keys cannot collide with each other because each index is used once, and
            // they cannot collide with real groups because those are positive; e.g. the keys at
            // index 0 and 3 land under 0 and -3.
            if (wk.getKey().groupId <= 0) { // a single item group; fake a non-positive id from the index
                List<WraperKey> snglKey = new ArrayList<>();

                snglKey.add(wk);
                groups.put(-i, snglKey);
                continue;
            }

            // non-default group
            if (!groups.containsKey(wk.getKey().groupId)) {
                // Creates the bucket on the first member of a group so later members append to the
                // same list.
                groups.put(wk.getKey().groupId, new ArrayList<>());
            }
            List<WraperKey> wkList = groups.get(wk.getKey().groupId);

            wkList.add(wk);
            groups.put(wk.getKey().groupId, wkList);
        }

        return flattenGroups(groups);
    }

    /**
     * Every bucket holds at least one key, so get(0) after the sort is safe; for real groups the
     * sorted head becomes the anchor, and the scanned keys are replaced by whatever expandGroup
     * returns.
     */
    private static List<List<WraperKey>> flattenGroups(final Map<Integer, List<WraperKey>> groups) {
        List<List<WraperKey>> result = new ArrayList<>();
        for (Map.Entry<Integer, List<WraperKey>> g : groups.entrySet()) {
            List<WraperKey> group = g.getValue();
            Collections.sort(group);

            WraperKey first = group.get(0);
            // Single-key buckets keep the scanned wrapper unchanged.
            if (first.getKey().groupId > 0) {
                group = expandGroup(first);
            }
            result.add(group);
        }
        return result;
    }

    /**
     * Loads every stored key of the anchor's group, sorts them with KeyBean.RemoteSortComparator,
     * and gives each the anchor's ScanDevice, so all members report the anchor's signal and
     * last-seen time; returns null when the group has no stored keys.
     */
    private static List<WraperKey> expandGroup(final WraperKey key) {
        List<KeyBean> allInGroup = LockDatabase.getInstance().getKeysByGroup(key.getKey().groupId);
        if (allInGroup == null || allInGroup.isEmpty()) return null;

        Collections.sort(allInGroup, new KeyBean.RemoteSortComparator());

        List<WraperKey> members = new ArrayList<>();
        for (KeyBean k : allInGroup) {
            WraperKey wk = new WraperKey(k);
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);
        }

        // Groups of three or fewer are returned whole.
        if (allInGroup.size() <= 3) return members;

        // Larger groups are cut to three consecutive members around the stored key whose mac
        // matches the anchor.
        int pos;
        for (pos = 0; pos < allInGroup.size(); pos++) {
            if (key.getKey().mac.equals(allInGroup.get(pos).mac)) break;
        }
        if (pos >= allInGroup.size()) pos = 0; // not found: take the head of the group

        members.clear();
        // Worked example with 6 members: an anchor at index 0 keeps 0..2, at index 5 keeps 3..5,
        // and at index 2 keeps 1..3; because size is at least 4 here, every window stays in range.
        if (pos == 0) {
            WraperKey wk = new WraperKey(allInGroup.get(0));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(1));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(2));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);
        } else if (pos == allInGroup.size() - 1) {
            WraperKey wk = new WraperKey(allInGroup.get(allInGroup.size() - 3));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(allInGroup.size() - 2));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(allInGroup.size() - 1));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);
        } else {
            WraperKey wk = new WraperKey(allInGroup.get(pos - 1));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(pos));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);

            wk = new WraperKey(allInGroup.get(pos + 1));
            wk.updateScanDevice(key.getScanDevice());
            members.add(wk);
        }

        return members;
    }

    /**
     * Wraps createProject in an Observable through RxFactory.fromCallable.
     */
    public static Observable<TslKeyProjectBean> createProjectAsync(final Map<KeyCategory, SectionWrapKeys> cate_keys,
                                                          final Map<String, WraperKey> families) {
        return RxFactory.fromCallable(() -> {return createProject(cate_keys, families);});
    }

    /**
     * Returns null when either map is empty, or when no key is personal and none maps to a
     * village.
     */
    public static TslKeyProjectBean createProject(final Map<KeyCategory, SectionWrapKeys> cate_keys,
                                                  final Map<String, WraperKey> families) {
        if (cate_keys.isEmpty() || families.isEmpty()) return null;

        // Sorting first makes the chosen base key and the first base village follow WraperKey's
        // natural order.
        List<WraperKey> allKeys = new ArrayList<>(families.values());
        Collections.sort(allKeys);

        Map<String, String> districtInfo = new LinkedHashMap<>();
        List<String> villageNames = new ArrayList<>();
        VillageBean bigVillage = null;

        KeyBean bglKey = null;
        HouseBean bhb = null;

        for (WraperKey wk : allKeys) {
            // A key counts as personal if it is a terminus key or its type is below 95; only the
            // first one sets bglKey and adds the "-1" entry, so several personal keys still yield
            // a single entry.
            if (wk.getKey().isTerminusKey || wk.getKey().type < 95) { // personal key
                if (!districtInfo.containsKey("-1")) { // local match
                    if (bglKey == null) {
                        bglKey = wk.getKey();
                    }
                    villageNames.add("个人钥匙");
                    districtInfo.put("-1", "本地配对");
                }
                continue;
            }

            // Keys whose village cannot be found are skipped and contribute no name.
            VillageBean gv = LockDatabase.getInstance().getVillageOfKey(wk.getKey());
            if (gv != null) {
                // The first village found becomes the base together with its key's house; a later
                // village replaces it only while the base house lacks access under
                // ShareUtil.hasHouseAccess and the new key's house has it.
                if (bigVillage == null) {
                    bhb = LockDatabase.getInstance().getHouseWithKeys(wk.getKey().houseId);
                    bigVillage = gv;
                } else {
                    if (bigVillage != null && bhb != null && !ShareUtil.hasHouseAccess(bigVillage, bhb)) { // swapping
                        HouseBean xhb = LockDatabase.getInstance().getHouseWithKeys(wk.getKey().houseId);
                        if (ShareUtil.hasHouseAccess(gv, xhb)) {
                            bhb = xhb;
                            bigVillage = gv;
                        }
                    }
                }

                // Village ids are deduplicated, so villageNames and districtInfo grow together in
                // first-seen order.
                if (!districtInfo.containsKey(gv.id)) {
                    villageNames.add(gv.getName());
                    districtInfo.put(gv.id, gv.getName());
                }
            }
        }

        String name;
        String desc;

        // Two or more entries, whether villages or a village plus the personal entry, give a
        // generic nearby project with no description and no base key; the base house and village
        // chosen above are kept.
        if (1 < villageNames.size()) {
            name = "附近钥匙";
            desc = null;
            bglKey = null;
        } else if (villageNames.size() == 1) {
            name = villageNames.get(0);
            // A single entry that is the personal one clears the house and village, so the bean
            // carries only bglKey.
            if (districtInfo.containsKey("-1")) {
                name = "个人钥匙";
                desc = "个人钥匙";
                bhb = null;
                bigVillage = null;
            } else {
                // Falls back to province plus city when the address is null or empty; e.g. an
                // empty address joins the two names with no separator.
                desc = (bigVillage.address == null || bigVillage.address.isEmpty())? bigVillage.provinceName + bigVillage.cityName : bigVillage.address;
            }
        } else {
            return null;
        }

        // Each category's list from getWraperKeys is sorted and stored in a LinkedHashMap, which
        // keeps cate_keys' iteration order.
        Map<KeyCategory, List<WraperKey>> shrCateKeysMap = new LinkedHashMap<>();
        for (KeyCategory kc : cate_keys.keySet()) {
            List<WraperKey> k = cate_keys.get(kc).getWraperKeys();
            Collections.sort(k);
            shrCateKeysMap.put(kc, k);
        }

        // Uses id "0" and passes true as the last argument, whereas the beans built in
        // listProjects pass false.
        TslKeyProjectBean bo = new TslKeyProjectBean("0", name, desc, bhb, bigVillage, bglKey, true);
        bo.setCateKeys(shrCateKeysMap);

        // Replaces any previous names with the ones collected above.
        bo.nearbyProjectNames.clear();
        if (!villageNames.isEmpty()) bo.nearbyProjectNames.addAll(villageNames);

        return bo;
    }


    /**
     * Wraps listProjects in an Observable through RxFactory.fromCallable.
     */
    public static Observable<List<TslKeyProjectBean>> listProjectsAsync(final Context ctx) {
        return RxFactory.fromCallable(() -> {return listProjects(ctx);});
    }

    /**
     * Returns null only when there are neither villages nor keys from getNonSpecialKeys; otherwise
     * it returns a list sorted by TslKeyProjectBean's natural order, which may be empty if every
     * village has no keys.
     */
    public static List<TslKeyProjectBean> listProjects(final Context ctx) {
        List<VillageBean> allVillages = LockDatabase.getInstance().getVillages(true);
        List<KeyBean> specialKeys = LockDatabase.getInstance().getNonSpecialKeys();
        if (allVillages == null || allVillages.isEmpty()) {
            if (specialKeys == null || specialKeys.isEmpty()) return null;
        }

        List<TslKeyProjectBean> projects = new ArrayList<>();
        if (allVillages != null && !allVillages.isEmpty()) {
            for (VillageBean v : allVillages) {
                List<KeyBean> ks = v.getAllKeys();

                // Villages without keys get no project.
                if (ks.isEmpty()) continue;

                String v_desc = (v.address == null || v.address.isEmpty())? v.provinceName + v.cityName : v.address;

                List<HouseBean> hbs = v.getItems();
                // Defaults to the first house, so a village where no house passes the access check
                // still gets a base house.
                HouseBean bhb = hbs.get(0);

                // the last house with access wins
                for (HouseBean hb : hbs) {
                    // Every house is checked and later matches overwrite earlier ones.
                    if (ShareUtil.hasHouseAccess(v, hb)) {
                        bhb = hb;
                    }
                }

                TslKeyProjectBean bo = new TslKeyProjectBean(v.id, v.name, v_desc, bhb, v, null, false);
                Map<KeyCategory, List<WraperKey>> cateKeysMap = categorize(ks, ctx);
                bo.setCateKeys(cateKeysMap);

                // Only the first category in map order is read; categorize orders categories by
                // their head keys, so the project distance is the estimate of the best-ranked key.
                for (KeyCategory k : cateKeysMap.keySet()) {
                    WraperKey wkf = cateKeysMap.get(k).get(0);
                    bo.setDistance(wkf.getScanDevice().getRssi());
                    break;
                }
                if (cateKeysMap.isEmpty()) {
                    // Uses 5001, the same value calcKeyDistance returns when it cannot estimate a
                    // distance.
                    bo.setDistance(5001);
                }

                projects.add(bo);
            }
        }

        // All these keys share one project with id "-1"; the loop body runs once, only to read the
        // first category's head as the base key and the source of the distance.
        if (specialKeys != null && !specialKeys.isEmpty()) {
            Map<KeyCategory, List<WraperKey>> cateKeysMap = categorize(specialKeys, ctx);
            for (KeyCategory k : cateKeysMap.keySet()) {
                WraperKey wkf = cateKeysMap.get(k).get(0);
                KeyBean kf = wkf.getKey();
                TslKeyProjectBean bo = new TslKeyProjectBean("-1", "个人钥匙", "本地配对", null, null, kf, false);
                bo.setCateKeys(cateKeysMap);
                bo.setDistance(wkf.getScanDevice().getRssi());
                projects.add(bo);

                break;
            }
        }

        // Orders village and personal projects together by TslKeyProjectBean's natural order.
        Collections.sort(projects);
        return projects;

    }

    /**
     * Estimates the distance from the last saved search location to a key, returning 5001 when
     * scanning is not permitted, the saved value has no comma, or the key has no usable position
     * from either its own coordinates or its open log.
     */
    private static int calcKeyDistance(Context context, KeyBean key) {
        if (OpenDoorPermissions.canScan(context)) {
            String currentSearchKeyLocation = AppPreferences.getLastSearchKeyLocation(context);
            if (!TextUtils.isEmpty(currentSearchKeyLocation) && currentSearchKeyLocation.contains(",")) {
                // The saved value is "lat,lon" with an optional third altitude field, e.g. a
                // two-field value gives altitude 0; a non-numeric field makes Double.valueOf throw
                // NumberFormatException to the caller.
                String[] index = currentSearchKeyLocation.split(",");
                Log.e("KeyFilterManager", index[0]+ "-" + index[1]);
                double lat = Double.valueOf(index[0]);
                double lon = Double.valueOf(index[1]);
                double altitude = 0;
                if (index.length>2)
                    altitude = Double.valueOf(index[2]);

                LatLng ppl = new LatLng(lat,lon);
                if (ppl.longitude == 0 && ppl.longitude==0) return 5001;

                LatLng opl;
                double opa;
                // A key with stored coordinates uses them with altitude 0; otherwise its open log
                // is looked up by mac for terminus keys and by cipher for other keys.
                if (key.longitude != 0 && key.longitude != 0) {
                    opl = new LatLng(key.latitude, key.longitude);
                    opa = 0;
                } else {
                    String macOrCipher = key.isTerminusKey ? key.mac : key.cipher;
                    SearchOpenLogBean slb = LockDatabase.getInstance().getOpenLog(macOrCipher);
                    if (slb != null && slb.lat != 0 && slb.lon != 0) {
                        opl = new LatLng(slb.lat,slb.lon);
                        opa = slb.altitude;
                    } else {
                        return 5001;
                    }
                }

                // Truncates the weighted distance toward zero, e.g. 401.9 becomes 401.
                double dist = ProximityUtils.estimateWeightedDistance(opl,opa,ppl,altitude).distance;
                return (int)dist;
            }
        }
        return 5001;
    }

    /**
     * Wraps each key with a fresh ScanDevice holding its distance estimate and the current time,
     * marks it as not newly added, and buckets it by WraperKey.getCategory; each bucket is
     * re-sorted on every insert so its head is its best key.
     */
    private static Map<KeyCategory, List<WraperKey>> categorize(final List<KeyBean> keyList, final Context ctx) {
        Map<KeyCategory, List<WraperKey>> cateOfKeys = new LinkedHashMap<>();

        for (KeyBean key: keyList) {
            int dist = calcKeyDistance(ctx, key);
            ScanDevice sd = new ScanDevice(key.name, key.mac, dist, System.currentTimeMillis());

            WraperKey wrapKey = new WraperKey(key);
            wrapKey.setNewAdd(false);
            wrapKey.updateScanDevice(sd);

            KeyCategory kc = wrapKey.getCategory();
            if (!cateOfKeys.isEmpty() && cateOfKeys.containsKey(kc)) {
                List<WraperKey> kset = cateOfKeys.get(kc);
                kset.add(wrapKey);

                Collections.sort(kset);
                cateOfKeys.put(kc, kset);
            } else { // key of new category
                List<WraperKey> kset = new ArrayList<>();
                kset.add(wrapKey);
                cateOfKeys.put(kc, kset);
            }
        }

        // Sorting the bucket heads reorders the categories; e.g. if B's head sorts before A's
        // head, B comes first in the returned map.
        List<WraperKey> fKeys = new ArrayList<>(); // first keys of categories for sorting
        for (Map.Entry<KeyCategory, List<WraperKey>> ce : cateOfKeys.entrySet()) {
            fKeys.add(ce.getValue().get(0));
        }
        Collections.sort(fKeys);

        Map<KeyCategory, List<WraperKey>> shrCateKeysMap = new LinkedHashMap<>();
        for (WraperKey key: fKeys) {
            KeyCategory kc = key.getCategory();
            shrCateKeysMap.put(kc, cateOfKeys.get(kc));
        }

        return shrCateKeysMap;
    }
}
