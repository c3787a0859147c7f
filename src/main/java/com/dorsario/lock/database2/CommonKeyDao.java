/*
 * Stores and loads paired lock keys in the commonkeys SQLite table through one process-wide
 * instance that holds an open writable database. insertKey, updatePassword and updateOpenDoor
 * encrypt values before writing them. The secret and the six-character index go through
 * LegacyCipher, keyed by digits derived from the row's uuid, and the admin password goes through
 * AesCipher. readRow reverses all three using the uuid stored in column temp2. Most SQL text comes
 * from StringRes resources, so the argument order in each call must match the placeholders there,
 * and a row must exist before updatePassword reads its uuid back.
 */
package com.dorsario.lock.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.StringRes;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.library.util.AesCipher;
import com.dorsario.lock.library.util.LegacyCipher;

import java.util.ArrayList;
import java.util.List;

public class CommonKeyDao {

	private Context mCtx;
	private SQLiteDatabase db;
	private static CommonKeyDao instance;

	/**
	 * Reverses encryptPassword: the stored value must be exactly 16 characters and is decrypted
	 * with the digit key from hexToMod9Digits. Only the first 6 characters are kept, dropping the
	 * ten '0' characters added on the way in. Any other length throws, which aborts readRow.
	 */
	static String hashPassword(String secret,String key) {
    	if(TextUtils.isEmpty(secret) || secret.length() != 16) {
    		throw new RuntimeException("加密的字符串不能为空格,并且长度要等于16： " + secret);
    	}
		String ret = LegacyCipher.decryptBlock(secret, hexToMod9Digits(key)).substring(0,6);
		return ret;
	}

	/**
	 * Maps each hex character to its value mod 9, one digit per character. For example, in 9F3A
	 * the 9 becomes 0, F (15) becomes 6, 3 stays 3 and A (10) becomes 1, giving 0631. A non-hex
	 * character throws NumberFormatException.
	 */
	static String hexToMod9Digits(String hex) {
		String ret = "";
		for (int i = 0; i < hex.length(); ++i) {
			String num = hex.substring(i,i+1);
			int v = Integer.parseInt(num,16);
			if (v != 0) {
				v = v % 9;
			}
			ret += v;
		}
		return ret;
	}

	static String decryptAdminPassword(String password , String key) {
	    // An empty password or key is passed through unencrypted, mirroring encryptAdminPassword,
	    // so empty values round-trip unchanged.
	    if(TextUtils.isEmpty(password) || TextUtils.isEmpty(key)) {
	        return password;
        }
	    return AesCipher.decryptBase64ToString(password,key);
    }

    static String encryptPassword(String password,String key) {
		// Only 6-character input without spaces is accepted. It is right-padded with '0' to 16
		// characters, so 123456 becomes 1234560000000000, the length hashPassword later requires.
		if(TextUtils.isEmpty(password) || password.length() != 6 || password.contains(" ")) {
			throw new RuntimeException("加密的字符串不能为空，不能包含空格并且长度要等于6： " + password);
		}
		int len = 16 - password.length();
		for(int i=0; i<len; i++) {
			password += "0";
		}

		final String ret = LegacyCipher.encryptBlock(password.substring(0,16), hexToMod9Digits(key));
		return ret;
    }

	static String encryptAdminPassword(String password , String key) {
		if(TextUtils.isEmpty(password) || TextUtils.isEmpty(key)) {
			return password;
		}
		return AesCipher.encryptStringToBase64(password,key);
	}

	/**
	 * Keeps the application context so no shorter-lived context is retained, and opens the
	 * database once for the life of the singleton.
	 */
	private CommonKeyDao(Context ctx) {
        mCtx = ctx.getApplicationContext();
        KeyDatabaseHelper helper = new KeyDatabaseHelper(mCtx);
        db = helper.getWritableDatabase();;
	}
	
	public static CommonKeyDao getInstance(Context ctx) {
		if(null == instance) {
			synchronized (CommonKeyDao.class) {
				if(null == instance) {
					instance = new CommonKeyDao(ctx);
				}
			}
		}
		return instance;
	}
	
	public void deleteById(String id) {
		db.execSQL(mCtx.getString(StringRes.delete_by_id), new Object[]{id});
	}

	public PairLockResponse findById(String id) {
		Cursor cs = db.rawQuery(mCtx.getString(StringRes.query_by_id), new String[] { id });
		// Returns null when no row matches; the cursor is closed on both paths.
		if (cs.moveToFirst()) {
			try {
				return readRow(cs);
			} finally {
				cs.close();
			}
		}
		cs.close();
		return null;
	}
	/**
	 * 保存密钥
     */
	public void insertKey(String server_id,PairLockResponse author) {
		String key_id = author.getKeyId();
		String uuid = author.getUUID();
        // This is the manager flag as 01 or 00; the index value from getMacAddressIndex is handled
        // separately in macAddressTemp.
        String macAddressIndex = author.getManager() ? "01" : "00";
		String macAddressTemp = author.getMacAddressIndex();
		// Normalised to exactly 6 characters because encryptPassword rejects other lengths: empty
		// becomes 000000, 1A2 becomes 0001A2, and longer input keeps its first 6 characters.
		if(TextUtils.isEmpty(macAddressTemp)) {
			macAddressTemp = "000000";
		} else {
			if(macAddressTemp.length() > 6) {
				macAddressTemp = macAddressTemp.substring(0,6);
			}
			String pre = "";
			for(int i=0,n=6-macAddressTemp.length(); i<n; i++) {
				pre += "0";
			}
			macAddressTemp = pre + macAddressTemp;
		}
		Log.i("TerminusKeysDB","macAddressIndex="+macAddressTemp);
		// The delete and the insert run in one transaction, so re-pairing a key id replaces its
		// row. If the insert or an encryption inside it throws, the delete is rolled back.
		db.beginTransaction();
		try {
			deleteById(key_id);
			db.execSQL(mCtx.getString(StringRes.insert_table_commonkeys),
					new Object[] {
                    key_id,
                    server_id,
					author.getChipId(),
					author.getAuthId(),
                    author.getBatteryLife(),
                    author.getLockCategoryValue(),
                    macAddressIndex,
                    encryptPassword(author.getSecret(),uuid),
                    author.getAuthCount(),
                    author.getLocalAuthCount(),
					encryptPassword(macAddressTemp,uuid),
					author.getKeyIdentifier(),
					uuid,
                    author.getFlag(),
                    author.getTokenText(),
					author.getModel(),
					author.getExtraFlag(),
					author.getSdkVersion(),
					author.getDeviceId(),
					encryptAdminPassword(author.getMinAdminPassword(),uuid)
            });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateKeyName(String keyid,String name) {
		db.execSQL(mCtx.getString(StringRes.update_table_commonkeys_modify_key_name), new Object[]{name,keyid});
	}

	public void updateLocalAuthorTimes(String keyid,int localAuthorTimes) {
		db.execSQL(mCtx.getString(StringRes.update_table_commonkeys_modify_localauthortimes_name), new Object[]{localAuthorTimes,keyid});
	}

	public void updatePassword(String keyid,String pwd) {
		// The row's uuid in temp2 is the encryption key. With no matching row the cursor is empty
		// and getString throws.
		Cursor cursor = db.rawQuery("SELECT temp2 FROM commonkeys WHERE _id = ?",new String[]{keyid});
		cursor.moveToFirst();
		String key = cursor.getString(0);
		cursor.close();
		db.execSQL(mCtx.getString(StringRes.update_table_commonkeys_modify_password), new Object[]{encryptPassword(pwd,key), keyid});
	}
	
	public List<PairLockResponse> listAll() {
		List<PairLockResponse> result = new ArrayList<PairLockResponse>();
		// A malformed row makes readRow throw, which aborts the whole listing rather than skipping
		// that row.
		db.beginTransaction();
		try {
			Cursor cs = db.rawQuery("SELECT * FROM commonkeys", null);
			while(cs.moveToNext()) {
				result.add(readRow(cs));
			}
			cs.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	PairLockResponse readRow(Cursor cursor) {
		// The uuid is read first because it keys the decryption of pwd, indexkey and min_admin_pwd
		// below.
		String uuid = cursor.getString(cursor.getColumnIndexOrThrow("temp2"));
		PairLockResponse key = new PairLockResponse(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		key.setKeyId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		key.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		key.setChipId(cursor.getString(cursor.getColumnIndexOrThrow("chipid")));
		key.setAuthId(cursor.getString(cursor.getColumnIndexOrThrow("impowerid")));
		key.setBatteryLife(cursor.getInt(cursor.getColumnIndexOrThrow("bat")));
		key.setLockCategory(cursor.getString(cursor.getColumnIndexOrThrow("cate")));
		key.setManager(cursor.getString(cursor.getColumnIndexOrThrow("isadmin")));
		key.setSecret(hashPassword(cursor.getString(cursor.getColumnIndexOrThrow("pwd")),uuid));
		key.setAuthCount(cursor.getInt(cursor.getColumnIndexOrThrow("authortimes")));
		key.setLocalAuthCount(cursor.getInt(cursor.getColumnIndexOrThrow("localauthortimes")));
		key.setMacAddressIndex(hashPassword(cursor.getString(cursor.getColumnIndexOrThrow("indexkey")),uuid));
		key.setKeyIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("temp1")));
		key.setFlag(cursor.getInt(cursor.getColumnIndexOrThrow("key_flag")));
		key.setUuid(uuid);
        key.setTokenText(cursor.getString(cursor.getColumnIndex("key_type_name")));
		key.setModel(cursor.getString(cursor.getColumnIndexOrThrow("model")));
		key.setExtraFlag(cursor.getInt(cursor.getColumnIndexOrThrow("extra_flag")));
        key.setSdkVersion(cursor.getString(cursor.getColumnIndexOrThrow("sdk_version")));
        key.setDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
        key.setMinAdminPassword(
                decryptAdminPassword(cursor.getString(cursor.getColumnIndexOrThrow("min_admin_pwd")),uuid));
		return key;	
	}

	public void updateOpenDoor(OpenLockResponse response) {
		db.beginTransaction();
		try {
			String authId = response.getAuthId();
			int batteryLife = response.getBatteryLife();
			int authCount = response.getAuthCount();
			int localAuthCount = response.getAuthCount();
			String keyId = response.getKeyId();
			String macAddressIndex = response.getManager() ? "01" : "00";
			// readRow decrypts this with the row's temp2 value, so it reads back correctly only
			// when the response uuid equals that value.
			String minAdminPassword = encryptAdminPassword(response.getMinAdminPassword(),response.getUUID());
            db.execSQL(mCtx.getString(StringRes.update_table_commonkeys_open_door),
                        new Object[]{
                                authId,
                                batteryLife,
                                macAddressIndex,
                                authCount,
                                localAuthCount,
								minAdminPassword,
                                keyId
                        });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
