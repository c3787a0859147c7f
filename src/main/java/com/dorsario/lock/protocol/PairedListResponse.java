/*
 * Parses the list of keys paired with a lock into PairedKey objects that getKeys returns, from a
 * protobuf TSLPariedListResponse or a ':::'-separated text reply. On the text path, isFinished
 * waits for SUCC or FAIL, and parseResultCode passes the data to parseKeyList once SUCC sits past
 * position 13. The protobuf path keeps only the version and leaves keys as an empty list,
 * returning 3002 for bytes it cannot decode.
 */
package com.dorsario.lock.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.library.domain.PairedKey;

import java.util.ArrayList;
import java.util.List;

public class PairedListResponse extends OpenResult {
    public List<PairedKey> keys;
    private String version;

    public PairedListResponse(String mac) {
        super(mac);
    }

    // 解析以":::"分隔的钥匙列表
    public static List<PairedKey> parseKeyList(String data) {
        // Returns null for empty input or input without ':::'; otherwise it returns a list that
        // may be empty.
        if (!TextUtils.isEmpty(data) && data.contains(":::")) {
            final String[] datas = data.split(":::");
            if (datas != null && datas.length > 0) {
                List<PairedKey> keys = new ArrayList<PairedKey>();
                int index = 0;
                for (String keyStr : datas) {
                    // 0:成功标识，过滤掉
                    if (index != 0) {
                        if (keyStr.getBytes().length < 42 || keyStr.contains("SUCC")) {
                            // 跳过的项不计入序号
                            continue;
                        }
                        String key = keyStr.substring(0, 24);
                        // An all-zero key is left out but still advances index, which leaves a gap
                        // in the numbers.
                        if (!"000000000000000000000000".equals(key)) {
                            // Layout of an entry: key at 0 to 23, character 24 unread, type at 25,
                            // fob type at 26 to 27, name from 28. A '#' in the name is removed and
                            // *** appended, so "a#b" becomes "ab***".
                            String kName = keyStr.substring(28, keyStr.length());
                            String kType = keyStr.substring(25, 26);
                            String fobType = keyStr.substring(26, 28);
                            if (!TextUtils.isEmpty(kName) && kName.contains("#")) {
                                kName = kName.replace("#", "") + "***";
                            }
                            // The number is index minus one, left-padded with zeros to six digits:
                            // index 12 gives "000011".
                            int number = index - 1;
                            String numberStr = "";
                            for (int i = 0; i < 6 - String.valueOf(number).length(); i++) {
                                numberStr = numberStr + "0";
                            }
                            numberStr = numberStr + number;
                            PairedKey keyBean = new PairedKey(key, kType,
                                    fobType, kName, numberStr);
                            keys.add(keyBean);
                        }
                    }
                    index++;
                }
                return keys;
            }
        }
        return null;
    }

    @Override
    protected int parseProtobuf(byte[] data) {
        TSLKeySetResponse.TSLPariedListResponse response = null;
        try {
            response = TSLKeySetResponse.TSLPariedListResponse.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (null != response) {
            Log.i("BluetoothGatt", "doParseProtocbuf: " + response.toString());
            keys = new ArrayList<>();
            version = response.getVersion();
        }
        return response.getResponseCode();
    }

    public List<PairedKey> getKeys() {
        return keys;
    }

    // 列表查询
    @Override
    protected boolean isFinished(String data) {
        if (data.contains("SUCC")) {
            return true;
        } else if (data.toUpperCase().contains("FAIL")) {
            return true;
        }
        return false;
    }

    @Override
    protected int parseResultCode(String data) {
        // With no SUCC, or fewer than 14 characters before it, the code returns 100004 and keys
        // stays unchanged.
        if (data.indexOf("SUCC") > 13) {
            keys = parseKeyList(data);
            return 0;
        } else {
            return 100004;
        }
    }
}
