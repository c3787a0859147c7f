/*
 * Keeps the app's lock keys, the village and house tree they belong to, per-lock open logs and
 * region lookup tables in one SQLite database, reached through one lazily created shared instance.
 * Writes flow downward: saveVillages removes office-source keys and every office_info row, then
 * saveVillage stores each village's houses inside a transaction, and each house stores its keys
 * through saveGroupKeys and saveAuthKey before writing its own row. The office_info table holds
 * both levels: a village row has a null parent_id, and a house row points at its village and
 * carries its key ids as a quoted list in temp1. Reads rebuild that tree, and loadKeys overlays
 * key rows with auth data cached as JSON in preferences under the house id. Shared keys are
 * synchronised by saveAuthList in three steps, disable then upsert then sweep, so rows the server
 * no longer lists are removed.
 */
package com.dorsario.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bean.Area;
import com.dorsario.lock.bean.City;
import com.dorsario.lock.bean.Province;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.pass.domain.SearchOpenLogBean;
import com.dorsario.lock.protocol.PairLockResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds one writable connection, and every method in the class uses it. The constants
 * and nested classes below name the tables, columns and source codes those methods build their SQL
 * from.
 */
public class LockDatabase {

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile LockDatabase sInstance = null;

    /**
     * Opened once in the constructor and then used by every query and write. No method in this
     * class replaces or closes it.
     */
    private SQLiteDatabase database;

    /**
     * The application context, so the singleton does not hold on to an Activity. Preferences (the
     * cached auth JSON) and Utils.isKnownBleName both read through it.
     */
    private final Context mContext;

    private LockDatabase(Context context) {
        mContext = context.getApplicationContext();
        // The helper is given the fixed file name and schema VERSION declared below. A schema
        // change therefore goes together with a change to VERSION.
        KeyDatabaseHelper helper = new KeyDatabaseHelper(mContext, DATA_BASE_NAME, VERSION);
        // The connection is opened during construction, so the first getInstance call pays the
        // cost of opening, and possibly creating, the database file.
        database = helper.getWritableDatabase();
    }

    /**
     * Double-checked locking. The outer null test skips the lock on every later call, and the
     * inner test stops two threads that both saw null from building two instances.
     */
    public static LockDatabase getInstance() {
        if (sInstance == null) {
            synchronized (LockDatabase.class) {
                if (sInstance == null) {
                    // Built from the application object's base context. The constructor then
                    // reduces it to the application context.
                    sInstance = new LockDatabase(
                            TerminusApplication.getInstance().getBaseContext());
                }
            }
        }
        return sInstance;
    }

    public void release() {

    }

    /**
     * Creates the province, city and area tables that getProvinces, getCities and getAreas read,
     * when terminus.db does not hold them yet. Existing rows stay.
     */
    public void ensureRegionTables() {
        // The column names must match what the readers use: getCities filters on Province_Id and
        // getAreas filters on cityId, with the same spelling and case as here.
        database.execSQL("CREATE TABLE IF NOT EXISTS province (Id INTEGER PRIMARY KEY, Province_Name TEXT, Province_Code TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS city (Id INTEGER PRIMARY KEY, City_Name TEXT, City_Code TEXT, Province_Id INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS area (Id INTEGER PRIMARY KEY, Area_Name TEXT, Area_Code TEXT, cityId INTEGER)");
    }

    /**
     * Returns the state of the last village saved, which is the row id of its office_info insert.
     * It returns -1 when the list is null or empty. Example: three villages return the row id of
     * the third one's row.
     */
    public int saveVillages(List<VillageBean> villages) {
        // Runs before the empty check. An empty or null list therefore still deletes every
        // office-source key and every office_info row.
        clearThirdPartyKeys();
        int state = -1;
        if (villages != null && villages.size() != 0) {
            for (int index = 0; index < villages.size(); index++) {
                state = saveVillage(villages.get(index));
            }
        }
        return state;
    }

    /**
     * Returns null rather than an empty list when no type is passed, so callers must handle null.
     */
    public ArrayList<KeyBean> getVisibleKeysByTypes(int... types) {
        if (types == null || types.length == 0)
            return null;
        // Builds the IN list by hand. Example: types (1, 5, 96) give "1,5,96". The ints go
        // straight into the SQL text because they cannot contain quotes.
        StringBuilder typeString = new StringBuilder();
        typeString.append(types[0]);
        if(types.length > 1) {
            for (int index = 1; index < types.length; index++) {
                typeString.append("," + types[index]);
            }
        }
        // "group by id" collapses rows that share an id into one result. The newest last_time
        // comes first.
        String sql = "select * from key_list where type in("+typeString+") "+
                " and is_show = 1 group by id order by last_time desc ";
        return queryKeys(sql);
    }

    /**
     * Same type list as getVisibleKeysByTypes, but it also keeps only rows whose auth_type is in
     * the fixed set 3, 1, 4, -1. Returns null when no type is given.
     */
    public ArrayList<KeyBean> getKeysByTypes(int... types) {
        if (types == null || types.length == 0)
            return null;
        StringBuilder typeString = new StringBuilder();
        typeString.append(types[0]);
        if(types.length > 1) {
            for (int index = 1; index < types.length; index++) {
                typeString.append("," + types[index]);
            }
        }
        // The -1 in the auth_type set lets locally paired locks through, because saveLockInfo
        // stores them with auth_type -1.
        String sql = "select * from "+ LockDatabase.Tables.KEY_LIST+" where "+
                LockDatabase.KeyListTableColumns.TYPE+" in("+typeString+") "+
                " and "+ LockDatabase.KeyListTableColumns.AUTH_TYPE+" in( 3, 1, 4, -1) "+
                " and "+LockDatabase.KeyListTableColumns.IS_SHOW+" = 1" +
                " group by "+LockDatabase.KeyListTableColumns.ID +
                " order by " +LockDatabase.KeyListTableColumns.LAST_TIME+ " desc ";
        return queryKeys(sql);
    }

    /**
     * Stores a lock paired on this device as a LOCAL-source key. It is shown, enabled and not
     * shareable, has an empty cipher and auth_type -1, and last_time is stamped with the current
     * time.
     */
    public void saveLockInfo(PairLockResponse pairLock) {
        ContentValues values = new ContentValues();
        values.put(KeyListTableColumns.MAC, pairLock.getMacAddress());
        values.put(KeyListTableColumns.ID, pairLock.getChipId());
        values.put(KeyListTableColumns.NAME, pairLock.getName());
        values.put(KeyListTableColumns.TYPE, pairLock.getLockCategoryValue());
        values.put(KeyListTableColumns.SOURCE, 1);
        values.put(KeyListTableColumns.CIPHER, "");
        values.put(KeyListTableColumns.KEY_VERSION, pairLock.getSoftwareVersion());
        values.put(KeyListTableColumns.KEY_BEACON_RSSI, pairLock.getImmediate());
        values.put(KeyListTableColumns.IS_SHAREABLE, 0);
        values.put(KeyListTableColumns.LAST_TIME, System.currentTimeMillis());
        values.put(KeyListTableColumns.KEY_ENABLE, 1);
        values.put(KeyListTableColumns.IS_SHOW, 1);
        // With auth_type -1 and source LOCAL, readKey skips the remote fields (times, sender,
        // group, flag) for this row.
        values.put(KeyListTableColumns.AUTH_TYPE, -1);
        values.put(KeyListTableColumns.KEY_FLAG, pairLock.getFlag());
        // CONFLICT_REPLACE makes SQLite delete any row that clashes on a unique or primary key
        // constraint before inserting. Pairing the same lock again then replaces its entry instead
        // of failing.
        database.insertWithOnConflict(Tables.KEY_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes the locally paired keys and every office_info row. Shared, temporary and office keys
     * stay in key_list.
     */
    public void clearLockKeys() {
        try{
            // Both deletes share one transaction. If either throws SQLiteException,
            // setTransactionSuccessful is skipped and endTransaction rolls both back.
            database.beginTransaction();
            database.execSQL("delete from "+Tables.KEY_LIST+" where "+
                    KeyListTableColumns.SOURCE+" = "+ LocalAuthSource.LOCAL);//锁的钥匙
            database.execSQL("delete from " + Tables.OFFICE_INFO);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Used by saveVillages before a fresh village list is written. It drops office keys and the
     * whole village and house table so no stale house or key survives the refresh.
     */
    private void clearThirdPartyKeys(){
        try{
            database.beginTransaction();
            database.execSQL("delete from "+Tables.KEY_LIST+" where "+KeyListTableColumns.SOURCE+" = "+LocalAuthSource.OFFICE);
            database.execSQL("delete from "+Tables.OFFICE_INFO);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes office and shared keys plus every office_info row. LOCAL and TEMP keys stay.
     */
    public void resetKeys() {
        try{
            database.beginTransaction();
            // The IN list joins the two source codes, giving "in(3,2)".
            database.execSQL("delete from "+Tables.KEY_LIST+" where "+KeyListTableColumns.SOURCE+" in("+LocalAuthSource.OFFICE+","+LocalAuthSource.SHARE+")");
            database.execSQL("delete from "+Tables.OFFICE_INFO);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Posted after endTransaction whether or not the deletes committed. Listeners are notified
        // even when a delete failed.
        app.event.EventBus.getDefault().post(new KeyOperationResult());
    }

    /**
     * The file name of the database, passed to the helper in the constructor.
     */
    public static final String DATA_BASE_NAME = "terminus.db";
    /**
     * Passed to the helper with the file name. An existing database file keeps the schema version
     * it was given.
     */
    public static final int VERSION = 15;

    /**
     * Table names shared by every query in the class.
     */
    public static class Tables {
        public static final String KEY_LIST = "key_list";
        public static final String OFFICE_INFO = "office_info";
        public static final String OPEN_LOG = "open_log";
    }

    /**
     * These strings are the column names as stored. Changing one would stop it matching the
     * columns of databases already created.
     */
    public static class KeyListTableColumns {
        public static final String ID = "id";
        public static final String NAME = "name";// 钥匙名称
        public static final String TYPE = "type";// 锁类型
        public static final String CIPHER = "cipher";// 密码
        public static final String MAC = "key_mac";
        public static final String SOURCE = "source";// 钥匙来源
        public static final String KEY_GROUP = "key_group";// 钥匙所属组id
        public static final String IS_SHAREABLE = "is_shareable";// 是否分享
        public static final String KEY_ENABLE = "key_enalbe";// 钥匙是否有效
        public static final String LAST_TIME = "last_time";// 上次操作时间
        public static final String LOCK_CODE = "lock_code";// 锁的系统码
        public static final String AUTH_TYPE = "auth_type";// 权限管理
        public static final String START_TIME = "start_time";// 钥匙有效开始时间
        public static final String END_TIME = "end_time";// 钥匙有效结束时间
        public static final String USER_FROM = "user_from";
        public static final String USER_FROM_NAME = "user_from_name";
        public static final String KEY_BEACON_RSSI = "key_beacon_rssi";// 钥匙的信号强度
        public static final String KEY_VERSION = "key_version";// 钥匙的版本
        /**
         * key_flag is separate from flag below. saveLockInfo fills key_flag from the pairing
         * response, while flag packs the check-in bit and function bits of remote keys.
         */
        public static final String KEY_FLAG = "key_flag";
        public static final String SORT = "sort";
        public static final String STATE = "state";
        public static final String IS_SHOW = "is_show";
        public static final String CREATE_TIME = "create_time";
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        /**
         * Bit 0 means "needs check-in". The other bits are the auth's functionBits ORed in by
         * insertKey, updateKey and saveAuthKey.
         */
        public static final String FLAG = "flag";
        public static final String IS_LIMITOPEN = "IsLimitOpen";
    }

    /**
     * One table serves two kinds of row. Villages have a null parent_id, and houses have parent_id
     * set to their village's id. On village rows, b_name and f_name hold the province and city
     * names.
     */
    public static class OfficeInfoTableColumns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String KEY_COUNT = "key_count";

        public static final String B_ID = "b_id";
        public static final String B_NAME = "b_name";
        public static final String F_ID = "f_id";
        public static final String F_NAME = "f_name";

        public static final String IS_ADMIN = "is_admin";
        public static final String IS_INVITING = "is_inviting";

        public static final String V_LAT = "v_lat";
        public static final String V_LOG = "v_log";

        public static final String V_ADDRESS = "v_address";
        public static final String V_PHONE = "v_phone";

        public static final String PARENT_ID = "parent_id";

        /**
         * On house rows this holds the house's key ids as a quoted, comma separated list.
         * splitKeyIds parses it back.
         */
        public static final String TEMP1 = "temp1";
        public static final String HOUSE_AUTH_TYPE = "house_auth_type";

        public static final String CHECK_IN_TIME = "check_in_time";
        public static final String CHECK_OUT_TIME = "check_out_time";
        public static final String APPLY_INVITEDAY_LIMIT = "apply_inviteday_limit";
    }

    /**
     * The open_log table keeps at most one row per mac, because saveOpenLog and updateOpenLog
     * update by mac before they insert.
     */
    public static class OpenLogTableColumns {
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String ALTITUDE = "altitude";
        /**
         * Stored in whole seconds (currentTimeMillis / 1000), not milliseconds.
         */
        public static final String TIME = "time";
    }

    /**
     * Values for the key_enable column. disableSharedKeys and deleteDisabledSharedKeys use
     * DISABLE_KEY to mark and then sweep.
     */
    private static final int DISABLE_KEY = 0;
    private static final int ENABLE_KEY = 1;

    /**
     * Returns the state of the last house only, or 0 for an empty list. The list must not be null,
     * because size() is called on it without a check.
     */
    public int saveHouses(List<HouseBean> houses, String villageId, double latitude, double longitude) {
        int state = 0;
        for (int index = 0; index < houses.size(); index++) {
            state = saveHouse(houses.get(index), villageId, latitude, longitude);
        }
        return state;
    }

    /**
     * Deletes any office_info row with this id, saves the house's keys, then inserts the house
     * row. It returns the new row id, or -1 if the insert fails.
     */
    public int saveHouse(HouseBean house, String villageId, double latitude, double longitude) {
        ContentValues createValues = new ContentValues();
        createValues.put(LockDatabase.OfficeInfoTableColumns.ID, house.id);
        createValues.put(LockDatabase.OfficeInfoTableColumns.NAME, house.name);
        createValues.put(LockDatabase.OfficeInfoTableColumns.KEY_COUNT, house.keyCount);
        createValues.put(LockDatabase.OfficeInfoTableColumns.B_ID, house.buildingId);
        createValues.put(LockDatabase.OfficeInfoTableColumns.B_NAME, house.buildingName);
        createValues.put(LockDatabase.OfficeInfoTableColumns.F_ID, house.floorId);
        createValues.put(LockDatabase.OfficeInfoTableColumns.F_NAME, house.floorName);
        createValues.put(LockDatabase.OfficeInfoTableColumns.HOUSE_AUTH_TYPE, house.HouseAuthType);
        createValues.put(LockDatabase.OfficeInfoTableColumns.CHECK_IN_TIME, house.CheckInTime);
        createValues.put(LockDatabase.OfficeInfoTableColumns.CHECK_OUT_TIME, house.CheckOutTime);
        createValues.put(LockDatabase.OfficeInfoTableColumns.APPLY_INVITEDAY_LIMIT, house.ApplyInviteDayLimit);
        // Booleans become 1 or 0, because readHouse treats any value above 0 as true.
        if (house.isAdmin) {
            createValues.put(LockDatabase.OfficeInfoTableColumns.IS_ADMIN, 1);
        } else {
            createValues.put(LockDatabase.OfficeInfoTableColumns.IS_ADMIN, 0);
        }
        if (house.isInviting) {
            createValues.put(LockDatabase.OfficeInfoTableColumns.IS_INVITING, 1);
        } else {
            createValues.put(LockDatabase.OfficeInfoTableColumns.IS_INVITING, 0);
        }
        createValues.put(LockDatabase.OfficeInfoTableColumns.V_ADDRESS, house.address);
        // Setting parent_id is what makes this a house row. saveVillage leaves it unset for the
        // village row.
        createValues.put(LockDatabase.OfficeInfoTableColumns.PARENT_ID, villageId);

        // house.keys must not be null, since its size is read here and it is passed on to
        // saveGroupKeys.
        if (house.keys.size() > 0) {
            // Quoted, comma separated key ids, later used in an "IN (...)" query
            StringBuilder keyBuilder = new StringBuilder();
            // Each id is wrapped in double quotes and any quote inside it is doubled. Example: ids
            // a1 and b"2 become "a1","b""2", which splitKeyIds turns back into a1 and b"2.
            for(LockAuth auth : house.keys) {
                keyBuilder.append('"');
                keyBuilder.append(String.valueOf(auth.id).replace("\"", "\"\""));
                keyBuilder.append('"');
                keyBuilder.append(",");
            }
            // Drops the trailing comma added after the last id. With no keys, temp1 is left unset.
            createValues.put(LockDatabase.OfficeInfoTableColumns.TEMP1, keyBuilder.substring(0, keyBuilder.length() - 1));
        }
        // Removing the old row first lets a house be saved again without leaving two rows with the
        // same id.
        deleteOffice(house.id);

        // The house id is passed as the key group. Each key row's key_group is then the house id,
        // and readKey exposes it as houseId.
        saveGroupKeys(house.keys, house.id, latitude, longitude);
        // The cast keeps the low 32 bits of the long row id.
        return (int) database.insert(LockDatabase.Tables.OFFICE_INFO, null, createValues);
    }

    /**
     * The sweep step of saveAuthList. SHARE rows still disabled after the upsert loop belong to
     * auths the server no longer sent. Always returns 0.
     */
    private int deleteDisabledSharedKeys() {
        try {
            String sql = "delete from " + LockDatabase.Tables.KEY_LIST + " where " +
                    LockDatabase.KeyListTableColumns.KEY_ENABLE + "=" + DISABLE_KEY + " and " +
                    LockDatabase.KeyListTableColumns.SOURCE + " = " + LockDatabase.LocalAuthSource.SHARE;
            // A failing delete is only logged, so a sweep error leaves the disabled rows in place.
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The mark step of saveAuthList. Every SHARE row is set disabled so that only rows the loop
     * touches come back enabled. TEMP rows are not affected.
     */
    private int disableSharedKeys() {
        ContentValues values = new ContentValues();
        values.put(LockDatabase.KeyListTableColumns.KEY_ENABLE, DISABLE_KEY);
        try {
            // Plain SQL update on all SHARE rows. Always returns 0.
            String sql = "update " + LockDatabase.Tables.KEY_LIST + " set " + LockDatabase.KeyListTableColumns.KEY_ENABLE +
                    "=" + DISABLE_KEY + " where " + LockDatabase.KeyListTableColumns.SOURCE +
                    "=" + LocalAuthSource.SHARE;
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sums what each call returns: updated row counts for updates, new row ids (or -1) for
     * inserts. A null list skips the loop, so the sweep then deletes every SHARE row.
     */
    public int saveAuthList(List<LockAuth> authList) {//保存新的分享钥匙
        int state = 0;
        disableSharedKeys();
        if (authList != null) {
            for (int index = 0; index < authList.size(); index++) {
                LockAuth auth = authList.get(index);

                // Looks up the stored key of any source by id to choose between updating it and
                // inserting a new row.
                KeyBean oldKey = getKeyById(auth.id);
                // The same authType updates the row and re-enables it. A different authType
                // inserts instead. An old SHARE row with that id then stays disabled and is swept,
                // while a TEMP row is left.
                if (oldKey != null && oldKey.authType == auth.authType) {
                    state += updateKey(new KeyBean(auth));
                } else {
                    state += insertKey(new KeyBean(auth));
                }
            }
        }
        // Must run after the loop. Running it earlier would delete rows that the loop re-enables.
        deleteDisabledSharedKeys();
        return state;
    }

    /**
     * Returns the new row id, or 0 when keyBean is null or the insert throws SQLException.
     */
    private int insertKey(KeyBean keyBean) {
        int state = 0;
        if (keyBean != null) {
            // The mac is parsed from the cipher as received, before any type-based conversion
            // below, and written back onto keyBean.
            keyBean.mac = Utils.parseDeviceKey(keyBean.cipher).getMacAddress();
            ContentValues createValues = new ContentValues();
            createValues.put(LockDatabase.KeyListTableColumns.ID, keyBean.id);
            createValues.put(LockDatabase.KeyListTableColumns.NAME, keyBean.name);
            createValues.put(LockDatabase.KeyListTableColumns.TYPE, keyBean.type);
            // authType 3 is stored under the TEMP source and any other value under SHARE. This
            // source decides which cleanup methods later remove the row.
            if (keyBean.authType == 3) {
                createValues.put(LockDatabase.KeyListTableColumns.SOURCE, LockDatabase.LocalAuthSource.TEMP);
            } else {
                createValues.put(KeyListTableColumns.SOURCE, LockDatabase.LocalAuthSource.SHARE);
            }
            // For types above 90 the stored cipher is the result of Utils.decryptCode. Otherwise
            // the received cipher is stored unchanged.
            if (keyBean.type > 90) {
                String encryptCode = Utils.decryptCode(keyBean.cipher, keyBean.type);
                createValues.put(LockDatabase.KeyListTableColumns.CIPHER, encryptCode);
            } else
                createValues.put(LockDatabase.KeyListTableColumns.CIPHER, keyBean.cipher);
            createValues.put(LockDatabase.KeyListTableColumns.IS_SHAREABLE, keyBean.isShareable);
            createValues.put(LockDatabase.KeyListTableColumns.MAC, keyBean.mac);
            createValues.put(LockDatabase.KeyListTableColumns.KEY_ENABLE, ENABLE_KEY);
            createValues.put(LockDatabase.KeyListTableColumns.LAST_TIME, System.currentTimeMillis());
            createValues.put(LockDatabase.KeyListTableColumns.AUTH_TYPE, keyBean.authType);
            createValues.put(LockDatabase.KeyListTableColumns.START_TIME, keyBean.startTime);
            createValues.put(LockDatabase.KeyListTableColumns.END_TIME, keyBean.endTime);
            createValues.put(LockDatabase.KeyListTableColumns.USER_FROM, keyBean.userFrom);
            createValues.put(LockDatabase.KeyListTableColumns.USER_FROM_NAME, keyBean.userFromName);
            createValues.put(LockDatabase.KeyListTableColumns.SORT, keyBean.remoteSort);
            createValues.put(LockDatabase.KeyListTableColumns.STATE, keyBean.remoteState);
            createValues.put(LockDatabase.KeyListTableColumns.LOCK_CODE, keyBean.remoteChipId);
            createValues.put(LockDatabase.KeyListTableColumns.IS_SHOW, 1);
            createValues.put(LockDatabase.KeyListTableColumns.CREATE_TIME, keyBean.createTime);
            createValues.put(KeyListTableColumns.GROUP_ID, keyBean.groupId);
            createValues.put(KeyListTableColumns.GROUP_NAME, keyBean.groupName);
            createValues.put(KeyListTableColumns.LATITUDE, keyBean.latitude);
            createValues.put(KeyListTableColumns.LONGITUDE, keyBean.longitude);
            createValues.put(KeyListTableColumns.IS_LIMITOPEN, keyBean.IsLimitOpen);
            // Packs the check-in flag into bit 0 and ORs in the function bits. Example:
            // isNeedCheckIn true and functionBits 4 give 5. If functionBits already has bit 0 set,
            // readKey reports check-in needed anyway.
            int flag = keyBean.isNeedCheckIn ? 1 : 0;
            flag |= keyBean.functionBits;
            createValues.put(KeyListTableColumns.FLAG, flag);

            try {
                state = (int) database.insert(LockDatabase.Tables.KEY_LIST, null, createValues);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * Rewrites the auth-derived fields of every row with this id and re-enables them. The id,
     * name, mac, last_time, coordinates and IsLimitOpen stay as stored. Returns the number of rows
     * changed.
     */
    private int updateKey(KeyBean keyBean) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(LockDatabase.KeyListTableColumns.TYPE, keyBean.type);
        if (keyBean.authType == 3) {
            updateValues.put(LockDatabase.KeyListTableColumns.SOURCE, LockDatabase.LocalAuthSource.TEMP);
        } else {
            updateValues.put(LockDatabase.KeyListTableColumns.SOURCE, LockDatabase.LocalAuthSource.SHARE);
        }
        if (keyBean.type > 90) {
            String encryptCode = Utils.decryptCode(keyBean.cipher, keyBean.type);
            updateValues.put(LockDatabase.KeyListTableColumns.CIPHER, encryptCode);
        } else
            updateValues.put(LockDatabase.KeyListTableColumns.CIPHER, keyBean.cipher);
        updateValues.put(LockDatabase.KeyListTableColumns.IS_SHAREABLE, keyBean.isShareable);
        updateValues.put(LockDatabase.KeyListTableColumns.KEY_ENABLE, ENABLE_KEY);
        updateValues.put(LockDatabase.KeyListTableColumns.AUTH_TYPE, keyBean.authType);
        updateValues.put(LockDatabase.KeyListTableColumns.START_TIME, keyBean.startTime);
        updateValues.put(LockDatabase.KeyListTableColumns.END_TIME, keyBean.endTime);
        updateValues.put(LockDatabase.KeyListTableColumns.USER_FROM, keyBean.userFrom);
        updateValues.put(LockDatabase.KeyListTableColumns.USER_FROM_NAME, keyBean.userFromName);
        updateValues.put(LockDatabase.KeyListTableColumns.SORT, keyBean.remoteSort);
        updateValues.put(LockDatabase.KeyListTableColumns.STATE, keyBean.remoteState);
        updateValues.put(LockDatabase.KeyListTableColumns.LOCK_CODE, keyBean.remoteChipId);
        updateValues.put(LockDatabase.KeyListTableColumns.IS_SHOW, 1);
        updateValues.put(LockDatabase.KeyListTableColumns.CREATE_TIME, keyBean.createTime);
        updateValues.put(KeyListTableColumns.GROUP_ID, keyBean.groupId);
        updateValues.put(KeyListTableColumns.GROUP_NAME, keyBean.groupName);
        int flag = keyBean.isNeedCheckIn ? 1 : 0;
        flag |= keyBean.functionBits;
        updateValues.put(KeyListTableColumns.FLAG, flag);
        int state = 0;
        try {
            // Matches by id only, so a row with the same id from another source is updated too.
            state = database.update(LockDatabase.Tables.KEY_LIST, updateValues,
                    LockDatabase.KeyListTableColumns.ID + "=?", new String[]{String.valueOf(keyBean.id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Deletes every row with this id, whatever its source, and returns the count.
     */
    public int deleteKey(String id) {
        int state = 0;
        try {
            state = database.delete(LockDatabase.Tables.KEY_LIST, LockDatabase.KeyListTableColumns.ID + "=?",
                    new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Inserts one office-source key tied to a house through key_group. Returns the new row id, or
     * 0 when auth is null or anything is thrown.
     */
    public int saveAuthKey(LockAuth auth, String group, double latitude, double longitude) {
        int state = 0;
        if (auth != null) {
            ContentValues createValues = new ContentValues();
            createValues.put(LockDatabase.KeyListTableColumns.ID, auth.id);
            createValues.put(LockDatabase.KeyListTableColumns.NAME, auth.alias);
            createValues.put(LockDatabase.KeyListTableColumns.TYPE, auth.type);
            createValues.put(LockDatabase.KeyListTableColumns.SOURCE, LocalAuthSource.OFFICE);
            String cipher;
            if (auth.type > 90) {
                // Unlike insertKey, the mac below is parsed from the stored cipher, which is the
                // decryptCode result for types above 90.
                cipher = Utils.decryptCode(auth.cipher, auth.type);
                createValues.put(LockDatabase.KeyListTableColumns.CIPHER, cipher);
            } else {
                cipher = auth.cipher;
                createValues.put(LockDatabase.KeyListTableColumns.CIPHER, auth.cipher);
            }
            createValues.put(LockDatabase.KeyListTableColumns.MAC, Utils.parseDeviceKey(cipher).getMacAddress());

            createValues.put(LockDatabase.KeyListTableColumns.IS_SHAREABLE, auth.isShareable);
            createValues.put(LockDatabase.KeyListTableColumns.KEY_GROUP, group);
            createValues.put(LockDatabase.KeyListTableColumns.KEY_ENABLE, ENABLE_KEY);
            createValues.put(LockDatabase.KeyListTableColumns.AUTH_TYPE, auth.authType);
            createValues.put(LockDatabase.KeyListTableColumns.START_TIME, auth.startTime);
            createValues.put(LockDatabase.KeyListTableColumns.END_TIME, auth.endTime);
            createValues.put(LockDatabase.KeyListTableColumns.USER_FROM, auth.userFromMobile);
            createValues.put(LockDatabase.KeyListTableColumns.USER_FROM_NAME, auth.userFromName);
            createValues.put(LockDatabase.KeyListTableColumns.SORT, auth.sort);
            createValues.put(LockDatabase.KeyListTableColumns.STATE, auth.state);
            createValues.put(LockDatabase.KeyListTableColumns.LOCK_CODE, auth.lockCode);
            createValues.put(LockDatabase.KeyListTableColumns.CREATE_TIME, auth.createTime);
            // isShow comes from the auth here, while insertKey and updateKey always store 1.
            createValues.put(LockDatabase.KeyListTableColumns.IS_SHOW, auth.isShow);
            createValues.put(KeyListTableColumns.GROUP_ID, auth.groupId);
            createValues.put(KeyListTableColumns.GROUP_NAME, auth.groupName);
            // Only a positive coordinate counts as set. Example: auth latitude 0 with a village
            // latitude of 31.2 stores 31.2. A negative value also falls back to the village's.
            double lat = auth.latitude > 0 ? auth.latitude : latitude;
            double lon = auth.longitude > 0 ? auth.longitude : longitude;
            createValues.put(KeyListTableColumns.LATITUDE, lat);
            createValues.put(KeyListTableColumns.LONGITUDE, lon);
            createValues.put(KeyListTableColumns.IS_LIMITOPEN, auth.IsLimitOpen);
            int flag = auth.isNeedCheckIn ? 1 : 0;
            flag |= auth.functionBits;
            createValues.put(KeyListTableColumns.FLAG, flag);
            try {
                // CONFLICT_NONE with every Throwable swallowed: a rejected row leaves state at 0
                // and is otherwise silent.
                state = (int) database.insertWithOnConflict(LockDatabase.Tables.KEY_LIST, null, createValues, SQLiteDatabase.CONFLICT_NONE);
            } catch (Throwable e) {

            }
        }
        return state;
    }

    /**
     * Caches the whole auth list as JSON in preferences under the group (house id) so loadKeys can
     * overlay it later. It then replaces each office key row one by one and returns the last
     * insert's state.
     */
    public int saveGroupKeys(List<LockAuth> auths, String group, double latitude, double longitude) {
        // The guard only skips caching. auths must still be non-null, because the loop below calls
        // size() on it.
        if (!TextUtils.isEmpty(group) && auths != null && !auths.isEmpty()) {
            String json = GsonHolder.getDefault().toJson(auths);
            AppPreferences.savePreference(mContext, group, json);
        }
        int state = 0;
        for (int index = 0; index < auths.size(); index++) {
            LockAuth auth = auths.get(index);
            // Deletes the previous office row for this id in this group first, so saving again
            // does not leave a duplicate.
            deleteGroupKey(group, auth.id);
            state = saveAuthKey(auth, group, latitude, longitude);
        }
        return state;
    }

    public void deleteGroupKey(String group, String id) {
        // The literal '3' is the same code as LocalAuthSource.OFFICE, so only office keys of that
        // group are removed.
        String sql = "delete from " + LockDatabase.Tables.KEY_LIST + " where " +
                LockDatabase.KeyListTableColumns.ID + " = ? and " +
                LockDatabase.KeyListTableColumns.KEY_GROUP + " = ? and " +
                LockDatabase.KeyListTableColumns.SOURCE + " = '3'";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(id), String.valueOf(group)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name argument is matched as an office_info id and as a key_list key_group, which is
     * where house ids are stored. All the deletes share one transaction.
     */
    public void deleteVillage(VillageBean villageBean, String name) {
        String sql_3 = "delete from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                LockDatabase.OfficeInfoTableColumns.ID + " = ?";

        String sql_4 = "delete from " + LockDatabase.Tables.KEY_LIST + " where " +
                LockDatabase.KeyListTableColumns.KEY_GROUP + " = ?";
        try {
            database.beginTransaction();
            // When the village lists exactly one house, the village row is deleted too, so no
            // village is left without houses. villageBean.houses must not be null.
            if (villageBean.houses.size() == 1) {
                String sql = "delete from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                        LockDatabase.OfficeInfoTableColumns.ID + " = ?";
                database.execSQL(sql, new Object[]{String.valueOf(villageBean.id)});
            }
            // sql_3 deletes the house row and sql_4 deletes every key saved with that house as its
            // group.
            database.execSQL(sql_3, new Object[]{String.valueOf(name)});
            database.execSQL(sql_4, new Object[]{String.valueOf(name)});
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves the houses (and their keys) and then the village row in one transaction. Returns the
     * village row's id, or 0 if anything throws.
     */
    public int saveVillage(VillageBean villageBean) {
        ContentValues createValues = new ContentValues();
        createValues.put(LockDatabase.OfficeInfoTableColumns.ID, villageBean.id);
        createValues.put(LockDatabase.OfficeInfoTableColumns.NAME, villageBean.name);
        createValues.put(LockDatabase.OfficeInfoTableColumns.TYPE, villageBean.type);
        createValues.put(LockDatabase.OfficeInfoTableColumns.V_LAT, villageBean.latitude);
        createValues.put(LockDatabase.OfficeInfoTableColumns.V_LOG, villageBean.longitude);
        createValues.put(LockDatabase.OfficeInfoTableColumns.B_NAME, villageBean.provinceName);
        createValues.put(LockDatabase.OfficeInfoTableColumns.F_NAME, villageBean.cityName);
        createValues.put(LockDatabase.OfficeInfoTableColumns.V_ADDRESS, villageBean.address);
        createValues.put(LockDatabase.OfficeInfoTableColumns.V_PHONE, villageBean.contactNumber);

        // The outer transaction wraps each saveHouse. An exception anywhere rolls back the houses,
        // their keys and the village together.
        int state = 0;
        try {
            database.beginTransaction();
            // This state is overwritten by the village insert two lines down, so the house results
            // are not returned.
            state = saveHouses(villageBean.houses, villageBean.id, villageBean.latitude, villageBean.longitude);
            // Removes an earlier row for this village before inserting, the same way saveHouse
            // does for houses.
            deleteOffice(villageBean.id);
            // No parent_id is put in createValues, so the row reads back as a village in every
            // "parent_id is null" query.
            state = (int) database.insert(LockDatabase.Tables.OFFICE_INFO, null, createValues);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return state;
    }

    private int deleteOffice(String id) {
        int state = 0;
        try {
            state = database.delete(LockDatabase.Tables.OFFICE_INFO, LockDatabase.OfficeInfoTableColumns.ID + "=?",
                    new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    // Returns the first enabled key for the mac that compares greater than the given key
    public ConciseNfcKey findNfcKey(String mac, ConciseNfcKey key) {
        // Selects rowid as well, for ConciseNfcKey.rowId. Only enabled keys for the mac are
        // considered, one row per id. There is no order by, so the candidates come in the order
        // SQLite produces for the grouping.
        String sql = "select rowid, " + KeyListTableColumns.ID + ", " +
                KeyListTableColumns.CIPHER + ", " + KeyListTableColumns.START_TIME + ", " + KeyListTableColumns.END_TIME +
                "," + KeyListTableColumns.TYPE + ", " + KeyListTableColumns.SOURCE + ", " + KeyListTableColumns.LOCK_CODE +
                "," + KeyListTableColumns.IS_SHOW + "," + KeyListTableColumns.AUTH_TYPE + " from " + Tables.KEY_LIST + " where " +
                KeyListTableColumns.MAC + "=? and " + KeyListTableColumns.KEY_ENABLE + "=" + ENABLE_KEY +
                " group by " + KeyListTableColumns.ID;
        // The mac is bound as an argument. The cursor is closed on both the early-return path and
        // the normal path.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(mac)});
        ConciseNfcKey conciseNfcKey = null;
        while (cursor.moveToNext()) {
            conciseNfcKey = new ConciseNfcKey();
            conciseNfcKey.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
            conciseNfcKey.id = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.ID));
            conciseNfcKey.cipher = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.CIPHER));
            conciseNfcKey.remoteChipId = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.LOCK_CODE));
            conciseNfcKey.source = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.SOURCE));
            conciseNfcKey.type = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.TYPE));
            conciseNfcKey.authType = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.AUTH_TYPE));
            conciseNfcKey.isShow = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.IS_SHOW));
            conciseNfcKey.startUseTime = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.START_TIME));
            conciseNfcKey.endUseTime = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.END_TIME));
            // Each candidate is compared with the given key using ConciseNfcKey.compareTo. The
            // first one that compares greater ends the search.
            int compareResult = conciseNfcKey.compareTo(key);
            if (compareResult > 0) {
                cursor.close();
                return conciseNfcKey;
            }
            // Reset so that, when no row compares greater, the method returns null instead of the
            // last row read.
            conciseNfcKey = null;
        }
        cursor.close();
        return conciseNfcKey;
    }

    /**
     * Upsert by mac. The row for this mac is updated, or inserted when none changed. Example: the
     * first call for a mac returns the new row id, and later calls return 1. Returns 0 if an
     * SQLException is thrown.
     */
    public int saveOpenLog(String mac, String name, double lat, double lon, double altitude) {
        ContentValues values = new ContentValues();
        values.put(LockDatabase.OpenLogTableColumns.MAC, mac);
        values.put(LockDatabase.OpenLogTableColumns.NAME, name);
        values.put(LockDatabase.OpenLogTableColumns.LAT, lat);
        values.put(LockDatabase.OpenLogTableColumns.LON, lon);
        values.put(LockDatabase.OpenLogTableColumns.ALTITUDE, altitude);
        // Seconds since the epoch, matching the TIME column comment above.
        values.put(LockDatabase.OpenLogTableColumns.TIME, System.currentTimeMillis() / 1000);
        int state = 0;
        try {
            state = database.update(LockDatabase.Tables.OPEN_LOG, values, LockDatabase.OpenLogTableColumns.MAC + "=?",
                    new String[]{String.valueOf(mac)});
            // An update count of 0 means no row exists for this mac yet.
            if (state <= 0) {
                state = (int) database.insertWithOnConflict(LockDatabase.Tables.OPEN_LOG, null,
                        values, SQLiteDatabase.CONFLICT_NONE);
            }
        } catch (SQLException e) {
        }
        return state;
    }

    /**
     * Same upsert as saveOpenLog, but lat, lon and altitude are not written. An update keeps the
     * stored coordinates, and a fresh insert leaves them unset.
     */
    public int updateOpenLog(String mac, String name) {
        ContentValues values = new ContentValues();
        values.put(LockDatabase.OpenLogTableColumns.MAC, mac);
        values.put(LockDatabase.OpenLogTableColumns.NAME, name);
        values.put(LockDatabase.OpenLogTableColumns.TIME, System.currentTimeMillis() / 1000);

        int state = 0;
        try {
            state = database.update(LockDatabase.Tables.OPEN_LOG, values, LockDatabase.OpenLogTableColumns.MAC + "=?",
                    new String[]{String.valueOf(mac)});
            if (state <= 0) {
                state = (int) database.insertWithOnConflict(LockDatabase.Tables.OPEN_LOG, null,
                        values, SQLiteDatabase.CONFLICT_NONE);
            }
        } catch (SQLException e) {
        }
        return state;
    }

    /**
     * Returns the first row for the mac, or null when there is none or the query throws.
     */
    public SearchOpenLogBean getOpenLog(String mac) {
        Cursor cursor = null;
        SearchOpenLogBean searchOpenLogBean = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OPEN_LOG + " where " +
                    LockDatabase.OpenLogTableColumns.MAC + "=?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(mac)});
            if (cursor.moveToNext()) {
                searchOpenLogBean = readOpenLog(cursor);
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return searchOpenLogBean;
    }

    /**
     * Maps the current cursor row to a bean. The cursor must already be on a row.
     */
    private SearchOpenLogBean readOpenLog(Cursor cursor) {
        SearchOpenLogBean searchOpenLogBean = new SearchOpenLogBean();
        searchOpenLogBean.mac = cursor.getString(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.MAC));
        searchOpenLogBean.name = cursor.getString(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.NAME));
        searchOpenLogBean.lat = cursor.getDouble(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.LAT));
        searchOpenLogBean.lon = cursor.getDouble(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.LON));
        searchOpenLogBean.altitude = cursor.getDouble(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.ALTITUDE));
        searchOpenLogBean.time = cursor.getLong(cursor.getColumnIndex(
                LockDatabase.OpenLogTableColumns.TIME));
        return searchOpenLogBean;
    }

    /**
     * Loads every house of the village and its keys. needKeys is passed on as needRssi, which only
     * adds the is_show filter; false still loads all of the house's keys.
     */
    public ArrayList<HouseBean> getHouses(String parentId, boolean needKeys) {
        ArrayList<HouseBean> houses = new ArrayList<HouseBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " = ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(parentId)});
            while (cursor.moveToNext()) {
                HouseBean houseBean = readHouse(cursor);
                // Keys are found through the ids in temp1, and auth data cached under this house
                // id is overlaid on them.
                houseBean.keyBeanList = loadKeys(houseBean.keyIds, houseBean.id, needKeys);
                // The stored key_count is replaced by the number of keys actually loaded. Example:
                // three ids with one hidden key and needKeys true give 2.
                houseBean.keyCount = houseBean.keyBeanList.size();
                houses.add(houseBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return houses;
    }

    /**
     * No keys are loaded. Returns an empty HouseBean, not null, when no row has this id, and the
     * last row if several match.
     */
    public HouseBean getHouse(String id) {
            Cursor cursor = null;
            HouseBean houseBean = null;
            try {
                String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                        LockDatabase.OfficeInfoTableColumns.ID + " = ?";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
                // Created before the loop so that a missing house yields an empty bean. The result
                // is null only if the query itself throws.
                houseBean = new HouseBean();
                while (cursor.moveToNext()) {
                    houseBean = readHouse(cursor);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return houseBean;
        }

    /**
     * Like getHouse, but loads the visible keys of the house and sets keyCount to how many were
     * found.
     */
    public HouseBean getHouseWithKeys(String id) {
        Cursor cursor = null;
        HouseBean houseBean = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.ID + " = ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            houseBean = new HouseBean();
            while (cursor.moveToNext()) {
                houseBean = readHouse(cursor);
                houseBean.keyBeanList = loadKeys(houseBean.keyIds, houseBean.id, true);
                houseBean.keyCount = houseBean.keyBeanList.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return houseBean;
    }

    /**
     * The "parent_id is null" condition keeps a house with the same id from being returned as a
     * village. Houses come with all their keys, including hidden ones.
     */
    public VillageBean getVillageWithHouses(String id) {
        Cursor cursor = null;
        VillageBean villageBean = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " is null and " +
                    LockDatabase.OfficeInfoTableColumns.ID + "=?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                villageBean = readVillage(cursor);
                villageBean.houses = getHouses(villageBean.id, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return villageBean;
    }

    /**
     * Returns null when no village row has this id. Houses are not loaded.
     */
    public VillageBean getVillage(String id) {
        Cursor cursor = null;
        VillageBean villageBean = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " is null and " +
                    LockDatabase.OfficeInfoTableColumns.ID + "=?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                villageBean = readVillage(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return villageBean;
    }

    /**
     * Every village row, each with its houses. needKeys only decides whether hidden keys are
     * dropped.
     */
    public ArrayList<VillageBean> getVillages(boolean needKeys) {
        ArrayList<VillageBean> villages = new ArrayList<VillageBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " is null";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                VillageBean villageBean = readVillage(cursor);
                villageBean.houses = getHouses(villageBean.id, needKeys);
                villages.add(villageBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return villages;
    }

    /**
     * Gives the same result as getVillages(true): every village with houses holding only visible
     * keys.
     */
    public ArrayList<VillageBean> getVillagesWithKeys() {
        ArrayList<VillageBean> villages = new ArrayList<VillageBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " is null";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                VillageBean villageBean = readVillage(cursor);
                villageBean.houses = getHouses(villageBean.id, true);
                villages.add(villageBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return villages;
    }

    /**
     * Admin villages with houses and visible keys filled in.
     */
    public ArrayList<VillageBean> getAdminVillages() {
        return queryAdminVillages(true);
    }

    /**
     * A village qualifies when at least one of its houses has is_admin or is_inviting set to 1.
     * With needKeys false, the houses list is left as VillageBean's default.
     */
    public ArrayList<VillageBean> queryAdminVillages(boolean needKeys) {
        ArrayList<VillageBean> adminVillages = new ArrayList<VillageBean>();
        Cursor cursor = null;
        try {
            // The subquery gathers the parent ids of qualifying house rows. Village rows
            // contribute null there, which IN never matches.
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    OfficeInfoTableColumns.PARENT_ID + " is null and " +
                    OfficeInfoTableColumns.ID + " in ( " +
                    "select " + OfficeInfoTableColumns.PARENT_ID + " from " + LockDatabase.Tables.OFFICE_INFO +
                    " where " + LockDatabase.OfficeInfoTableColumns.IS_ADMIN + " = 1 or " +
                    LockDatabase.OfficeInfoTableColumns.IS_INVITING + " = 1" +
                    ")";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                VillageBean villageBean = readVillage(cursor);
                if (needKeys) {
                    villageBean.houses = getHouses(villageBean.id, true);
                }
                adminVillages.add(villageBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return adminVillages;
    }

    /**
     * Reads the region table that ensureRegionTables creates. If the table is missing, the
     * SQLiteException (a subclass of SQLException) is caught and an empty list is returned.
     */
    public ArrayList<Province> getProvinces() {
        ArrayList<Province> provinces = new ArrayList<Province>();
        Cursor cursor = null;
        try {
            String sql = "select * from province";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Province mPronvinces = new Province();
                mPronvinces.setId(cursor.getLong(cursor.getColumnIndex("Id")));
                mPronvinces.setName(cursor.getString(cursor.getColumnIndex("Province_Name")));
                mPronvinces.setCode(cursor.getString(cursor.getColumnIndex("Province_Code")));
                provinces.add(mPronvinces);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return provinces;
    }

    public ArrayList<City> getCities(long provinceId) {
        ArrayList<City> citys = new ArrayList<City>();
        Cursor cursor = null;
        try {
            // The long id is concatenated into the SQL text, for example "Province_Id=12".
            String sql = "select * from city WHERE Province_Id=" + provinceId;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                City mCity = new City();
                mCity.setId(cursor.getLong(cursor.getColumnIndex("Id")));
                mCity.setName(cursor.getString(cursor.getColumnIndex("City_Name")));
                mCity.setCode(cursor.getString(cursor.getColumnIndex("City_Code")));
                // The province id comes from the argument rather than from the row.
                mCity.setProvinceId(provinceId);
                citys.add(mCity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return citys;
    }

    /**
     * Same pattern as getCities, filtering area rows on their cityId column.
     */
    public ArrayList<Area> getAreas(long cityId) {
        ArrayList<Area> areas = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            String sql = "select * from area WHERE cityId=" + cityId;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Area mArea = new Area();
                mArea.setId(cursor.getLong(cursor.getColumnIndex("Id")));
                mArea.setName(cursor.getString(cursor.getColumnIndex("Area_Name")));
                mArea.setCode(cursor.getString(cursor.getColumnIndex("Area_Code")));
                mArea.setCityId(cityId);
                areas.add(mArea);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return areas;
    }

    /**
     * Villages with bare house rows. No keys are loaded, and each house keeps the key_count stored
     * when it was saved.
     */
    public ArrayList<VillageBean> getVillagesWithHouses() {
        ArrayList<VillageBean> villages = new ArrayList<VillageBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " is null";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                VillageBean villageBean = readVillage(cursor);
                // queryHouses skips loadKeys, so keyBeanList is not filled here.
                villageBean.houses = queryHouses(villageBean.id);
                villages.add(villageBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return villages;
    }

    /**
     * Reads house rows only, without the key lookup and without changing keyCount.
     */
    private ArrayList<HouseBean> queryHouses(String parentId) {
        ArrayList<HouseBean> houses = new ArrayList<HouseBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.PARENT_ID + " = ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(parentId)});
            while (cursor.moveToNext()) {
                HouseBean houseBean = readHouse(cursor);
                houses.add(houseBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return houses;
    }

    public ArrayList<KeyBean> getHouseKeys(String houseId, boolean needRssi) {
        // getHouse returns an empty bean for an unknown id. keyIds is then null, and loadKeys
        // returns an empty list.
        HouseBean houseBean = getHouse(houseId);
        return loadKeys(houseBean.keyIds, houseId, needRssi);
    }

    /**
     * Parses the house's key ids, selects those key rows ordered by sort and overlays the cached
     * auths with matching ids. needRssi adds an is_show = 1 filter.
     */
    public ArrayList<KeyBean> loadKeys(String keyIds, String houseId, boolean needRssi) {
        // The JSON written by saveGroupKeys under the house id. When none is cached, keys come
        // back exactly as stored in key_list.
        String json = AppPreferences.getPreference(mContext, houseId);
        ArrayList<KeyBean> keyBeans = new ArrayList<KeyBean>();
        ArrayList<LockAuth> auths = new ArrayList<LockAuth>();
        if (!TextUtils.isEmpty(json)) {
            java.lang.reflect.Type listType = new LockAuthListType(this).getType();
            // LockAuthListType supplies the generic list type Gson needs to build LockAuth
            // elements.
            auths.addAll((ArrayList<LockAuth>) GsonHolder.getDefault().fromJson(json, listType));
        }
        Cursor cursor = null;
        try {
            // Example: temp1 holding "a1","b2" gives [a1, b2], and the query below becomes "IN
            // (?,? )" with those two ids bound.
            List<String> ids = splitKeyIds(keyIds);
            StringBuilder placeholders = new StringBuilder();
            for (int index = 0; index < ids.size(); index++) {
                if (index > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            // With no ids the clause becomes "IN (null )". A comparison with NULL is never true,
            // so no row is returned.
            if (ids.isEmpty()) {
                placeholders.append("null");
            }
            String sql = "select * from " + Tables.KEY_LIST
                    + " where " + KeyListTableColumns.ID + " IN (" +
                    placeholders + " ) order by " + KeyListTableColumns.SORT;
            // The same statement with an extra is_show = 1 condition, so hidden keys are left out.
            if (needRssi) {
                sql = "select * from " + Tables.KEY_LIST + " where " +
                        KeyListTableColumns.ID + " IN (" +
                        placeholders + " ) and " + KeyListTableColumns.IS_SHOW +
                        " = 1 order by " + KeyListTableColumns.SORT;
            }
            cursor = database.rawQuery(sql, ids.toArray(new String[ids.size()]));
            while (cursor.moveToNext()) {
                KeyBean keyBean = readKey(cursor);
                // Each cached auth with the same id is copied onto the row. If several match, the
                // last one's fields remain.
                for (LockAuth auth : auths) {
                    if (TextUtils.equals(auth.id, keyBean.id)) {
                        copyAuthToKey(auth, keyBean);
                    }
                }
                keyBeans.add(keyBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return keyBeans;
    }

    /**
     * Reverses the encoding built in saveHouse. Example: "a1","b""2" yields a1 and b"2. An empty
     * or null string gives an empty list.
     */
    private static List<String> splitKeyIds(String keyIds) {
        List<String> ids = new ArrayList<String>();
        if (TextUtils.isEmpty(keyIds)) {
            return ids;
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < keyIds.length(); i++) {
            char c = keyIds.charAt(i);
            // Inside quotes every character is kept, including commas and spaces. Only a quote
            // needs handling.
            if (quoted) {
                if (c == '"') {
                    // A doubled quote stands for one literal quote and both characters are
                    // consumed. A single quote ends the quoted part.
                    if (i + 1 < keyIds.length() && keyIds.charAt(i + 1) == '"') {
                        current.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                ids.add(current.toString());
                current.setLength(0);
            } else if (!Character.isWhitespace(c)) {
                current.append(c);
            }
        }
        // The final token is always added. Example: "x," gives ["x", ""].
        ids.add(current.toString());
        return ids;
    }

    /**
     * Updates key_list, not office_info: every key row whose id equals the argument gets is_show
     * set to 1 or 0.
     */
    public void setHouseVisible(String id, boolean visible) {
        try {
            String sql = "update " + LockDatabase.Tables.KEY_LIST + " set " + LockDatabase.KeyListTableColumns.IS_SHOW +
                    " = " + (visible ? 1 : 0) + " where " + LockDatabase.KeyListTableColumns.ID + " = ?";
            database.execSQL(sql, new Object[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames every key row with this id and returns how many were changed.
     */
    public int renameKey(String id, String name) {
        ContentValues values = new ContentValues();
        values.put(LockDatabase.KeyListTableColumns.NAME, name);
        int state = 0;
        try {
            state = database.update(LockDatabase.Tables.KEY_LIST, values, LockDatabase.KeyListTableColumns.ID + "=?",
                    new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Returns the first key row for the mac, of any source, or null when none exists.
     */
    public KeyBean getKeyByMac(String keyMac) {
        return queryKey("select * from " + Tables.KEY_LIST + " where " +
                KeyListTableColumns.MAC + "=? group by " + KeyListTableColumns.ID,
                new String[]{String.valueOf(keyMac)});
    }

    /**
     * saveAuthList uses this to decide between updating and inserting. Returns null when no row
     * has the id.
     */
    public KeyBean getKeyById(String keyId) {
        return queryKey("select * from " + Tables.KEY_LIST + " where " +
                KeyListTableColumns.ID + "=? group by " + KeyListTableColumns.ID,
                new String[]{String.valueOf(keyId)});
    }

    /**
     * 根据蓝牙mac地址获取Terminus的Key的信息
     */
    public KeyBean getTerminusKeyByMac(String mac) {
        // Only LOCAL-source rows match, which are the ones saveLockInfo writes.
        return queryKey("select * from " + Tables.KEY_LIST + " where " + KeyListTableColumns.MAC + "=? and " +
                KeyListTableColumns.SOURCE + "=" + LocalAuthSource.LOCAL + " group by " + KeyListTableColumns.ID,
                new String[]{String.valueOf(mac)});
    }

    /**
     * 获取所有显示的钥匙
     */
    public ArrayList<KeyBean> getKeys() {
        // Newest last_time first. Rows saved by saveAuthKey have no last_time; SQLite sorts NULL
        // below every value, so in descending order they come last.
        return queryKeys("select * from " + Tables.KEY_LIST + " where " +
                KeyListTableColumns.IS_SHOW + " = 1 group by " + KeyListTableColumns.ID + " order by " + KeyListTableColumns.LAST_TIME + " desc");
    }

    /**
     * 获取非特殊类型的钥匙
     */
    public ArrayList<KeyBean> getNonSpecialKeys() {
        // A plain type bound with no is_show filter, so hidden keys are included.
        return queryKeys("select * from " + Tables.KEY_LIST + " where " + KeyListTableColumns.TYPE + " < 95" +
                "  group by " + KeyListTableColumns.ID + " order by " + KeyListTableColumns.LAST_TIME + " desc");
    }

    /**
     * 获取所有显示的钥匙
     */
    public ArrayList<KeyBean> getVisibleKeys() {
        // The same auth_type set as getKeysByTypes but over every type, and only shown keys.
        String sql = "select * from " + LockDatabase.Tables.KEY_LIST + " where " +
                LockDatabase.KeyListTableColumns.AUTH_TYPE + " in( 3, 1, 4, -1) " +
                " and " + LockDatabase.KeyListTableColumns.IS_SHOW + " = 1" +
                " group by " + LockDatabase.KeyListTableColumns.ID +
                " order by " + LockDatabase.KeyListTableColumns.LAST_TIME +
                " desc ";
        return queryKeys(sql);
    }

    /**
     * 获取所有的特殊钥匙
     */
    public ArrayList<KeyBean> getSpecialKeys() {
        // A fixed list of type values, with no is_show filter.
        return queryKeys("select * from " + Tables.KEY_LIST + " where " + KeyListTableColumns.TYPE + " in(0,6,96,97)" +
                " group by " + KeyListTableColumns.ID + " order by " + KeyListTableColumns.LAST_TIME + " desc");
    }

    /**
     * 获取钥匙所在房屋所属的小区
     */
    public VillageBean getVillageOfKey(KeyBean keyBean) {
        // The inner select finds the house's parent_id and the outer select reads that village
        // row. Returns null when the key's house or its village is not stored.
        VillageBean bean = null;
        Cursor cursor = null;
        try {
            // keyBean.houseId is only filled by readKey for non-LOCAL keys with authType at least
            // 0. For other keys this lookup finds no village.
            String sql = "select * from " + LockDatabase.Tables.OFFICE_INFO + " where " +
                    LockDatabase.OfficeInfoTableColumns.ID + " =(" + "select " + LockDatabase.OfficeInfoTableColumns.PARENT_ID +
                    " from " + LockDatabase.Tables.OFFICE_INFO + " where " + LockDatabase.OfficeInfoTableColumns.ID + " = ?)";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(keyBean.houseId)});
            if (cursor.moveToNext()) {
                bean = readVillage(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * The group number is an int, concatenated into the SQL. Only shown keys, one row per id.
     */
    public ArrayList<KeyBean> getKeysByGroup(int group) {
        ArrayList<KeyBean> keys = new ArrayList<KeyBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from " + LockDatabase.Tables.KEY_LIST + " where " +
                    KeyListTableColumns.GROUP_ID + "=" + group + " and " + KeyListTableColumns.IS_SHOW +
                    " = 1 " + " group by " + KeyListTableColumns.ID;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                KeyBean bean = readKey(cursor);
                keys.add(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return keys;
    }

    /**
     * Returns null only when rawQuery throws, because the list is created after the query.
     * Otherwise it returns a list, possibly empty. Callers such as getKeys therefore also return
     * null in that case.
     */
    private ArrayList<KeyBean> queryKeys(String sql) {
        ArrayList<KeyBean> keys = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            keys = new ArrayList<KeyBean>();
            while (cursor.moveToNext()) {
                KeyBean bean = readKey(cursor);
                keys.add(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return keys;
    }

    /**
     * Reads only the first row of the result, or returns null when there is none or the query
     * throws.
     */
    private KeyBean queryKey(String sql, String[] selectionArgs) {
        KeyBean keyBean = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor.moveToNext()) {
                keyBean = readKey(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return keyBean;
    }

    /**
     * Maps one key_list row to a KeyBean. The cursor must have every column, which is why the
     * callers use "select *".
     */
    private KeyBean readKey(Cursor cursor) {
        KeyBean keyBean = new KeyBean();
        keyBean.id = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.ID));
        keyBean.name = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.NAME));
        keyBean.type = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.TYPE));
        keyBean.cipher = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.CIPHER));

        if (cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.IS_SHAREABLE)) > 0) {
            keyBean.isShareable = true;
        }
        keyBean.mac = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.MAC));
        // Source LOCAL marks a locally paired key. Such rows skip the remote-field block below.
        int source = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.SOURCE));
        if (source == LockDatabase.LocalAuthSource.LOCAL) {
            keyBean.isTerminusKey = true;
        }
        keyBean.beaconRssi = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.KEY_BEACON_RSSI));
        keyBean.version = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.KEY_VERSION));
        keyBean.keyFlag = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.KEY_FLAG));
        keyBean.authType = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.AUTH_TYPE));
        // Remote fields are read only for non-LOCAL keys with authType at least 0. A row saved by
        // saveLockInfo (LOCAL, -1) keeps the bean defaults for times, sender, group and flag.
        if (!keyBean.isTerminusKey && keyBean.authType >= 0) {
            keyBean.startTime = cursor.getLong(cursor.getColumnIndex(KeyListTableColumns.START_TIME));
            keyBean.endTime = cursor.getLong(cursor.getColumnIndex(KeyListTableColumns.END_TIME));
            keyBean.createTime = cursor.getLong(cursor.getColumnIndex(KeyListTableColumns.CREATE_TIME));
            keyBean.userFrom = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.USER_FROM));
            keyBean.userFromName = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.USER_FROM_NAME));
            keyBean.remoteSort = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.SORT));
            keyBean.remoteState = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.STATE));
            keyBean.remoteChipId = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.LOCK_CODE));
            keyBean.groupId = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.GROUP_ID));
            keyBean.groupName = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.GROUP_NAME));
            keyBean.flag = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.FLAG));
            // Bit 0 of flag is the check-in bit packed by the writers.
            if ((keyBean.flag & 1) != 0) {
                keyBean.isNeedCheckIn = true;
            }
            // For office keys key_group holds the house id, which getVillageOfKey then uses.
            keyBean.houseId = cursor.getString(cursor.getColumnIndex(KeyListTableColumns.KEY_GROUP));
        }
        if (cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.IS_SHOW)) > 0) {
            keyBean.isShow = true;
        }
        // Worked out for every row from the stored mac by Utils.isKnownBleName, not stored in the
        // table.
        boolean isBLEDevice = Utils.isKnownBleName(mContext, keyBean.mac);
        keyBean.isBLEDevice = isBLEDevice;
        keyBean.latitude = cursor.getDouble(cursor.getColumnIndex(KeyListTableColumns.LATITUDE));
        keyBean.longitude = cursor.getDouble(cursor.getColumnIndex(KeyListTableColumns.LONGITUDE));
        keyBean.IsLimitOpen = cursor.getInt(cursor.getColumnIndex(KeyListTableColumns.IS_LIMITOPEN));
        return keyBean;
    }

    /**
     * Maps a village row. The province and city names come from the b_name and f_name columns,
     * where saveVillage stored them.
     */
    private VillageBean readVillage(Cursor cursor) {
        VillageBean villageBean = new VillageBean();
        villageBean.id = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.ID));
        villageBean.name = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.NAME));
        villageBean.type = cursor.getInt(cursor.getColumnIndex(
                OfficeInfoTableColumns.TYPE));
        villageBean.address = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.V_ADDRESS));
        villageBean.latitude = cursor.getFloat(cursor.getColumnIndex(
                OfficeInfoTableColumns.V_LAT));
        villageBean.longitude = cursor.getFloat(cursor.getColumnIndex(
                OfficeInfoTableColumns.V_LOG));
        villageBean.provinceName = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.B_NAME));
        villageBean.cityName = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.F_NAME));
        villageBean.contactNumber = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.V_PHONE));
        return villageBean;
    }

    /**
     * Maps a house row. keyIds is the raw temp1 list, which loadKeys parses through splitKeyIds.
     */
    private HouseBean readHouse(Cursor cursor) {
        HouseBean houseBean = new HouseBean();
        houseBean.id = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.ID));
        houseBean.name = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.NAME));
        houseBean.keyCount = cursor.getInt(cursor.getColumnIndex(
                OfficeInfoTableColumns.KEY_COUNT));
        houseBean.buildingId = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.B_ID));
        houseBean.buildingName = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.B_NAME));
        houseBean.floorId = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.F_ID));
        houseBean.floorName = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.F_NAME));
        if (cursor.getInt(cursor.getColumnIndex(
                OfficeInfoTableColumns.IS_ADMIN)) > 0) {
            houseBean.isAdmin = true;
        }
        if (cursor.getInt(cursor.getColumnIndex(
                OfficeInfoTableColumns.IS_INVITING)) > 0) {
            houseBean.isInviting = true;
        }
        houseBean.address = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.V_ADDRESS));
        // Null for a house saved without keys, which loadKeys treats as no ids.
        houseBean.keyIds = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.TEMP1));

        houseBean.HouseAuthType = cursor.getString(cursor.getColumnIndex(
                OfficeInfoTableColumns.HOUSE_AUTH_TYPE));
        houseBean.CheckInTime = cursor.getLong(cursor.getColumnIndex(
                OfficeInfoTableColumns.CHECK_IN_TIME));
        houseBean.CheckOutTime = cursor.getLong(cursor.getColumnIndex(
                OfficeInfoTableColumns.CHECK_OUT_TIME));
        houseBean.ApplyInviteDayLimit = cursor.getInt(cursor.getColumnIndex(
                OfficeInfoTableColumns.APPLY_INVITEDAY_LIMIT));
        return houseBean;
    }

    /**
     * 将保存的权限信息复制到读取的钥匙中
     */
    private KeyBean copyAuthToKey(LockAuth auth, KeyBean keyBean) {
        // Overwrites the auth-derived fields of the row with the cached values. The id, cipher,
        // mac, houseId and flag are left as read. Returns the same object.
        keyBean.name = auth.alias;
        keyBean.isShareable = auth.isShareable;
        keyBean.type = auth.type;
        keyBean.authType = auth.authType;
        keyBean.startTime = auth.startTime;
        keyBean.endTime = auth.endTime;
        keyBean.userFrom = auth.userFromMobile;
        keyBean.userFromName = auth.userFromName;
        keyBean.remoteSort = auth.sort;
        keyBean.remoteState = auth.state;
        keyBean.createTime = auth.createTime;
        // A stored value of 0 maps to false and any other value to true.
        keyBean.isShow = auth.isShow == 0 ? false : true;
        keyBean.isNeedCheckIn = auth.isNeedCheckIn;
        keyBean.groupId = auth.groupId;
        keyBean.groupName = auth.groupName;
        // The auth's own coordinates are copied without the fallback saveAuthKey applied, so an
        // auth with latitude 0 reads back 0 here.
        keyBean.latitude = auth.latitude;
        keyBean.longitude = auth.longitude;

        return keyBean;
    }

    /**
     * Codes stored in key_list.source: LOCAL from saveLockInfo, SHARE and TEMP from insertKey and
     * updateKey, OFFICE from saveAuthKey. The cleanup methods choose which rows to delete by these
     * codes.
     */
    public static class LocalAuthSource {
        public static final int LOCAL = 1;
        public static final int SHARE = 2;
        public static final int OFFICE = 3;
        public static final int TEMP = 4;
    }
}
