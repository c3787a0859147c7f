/*
 * Builds a KeyDomain from a log reply. The text path ends on SUCCO or FAIL. parseResultCode hands
 * the text to parseKeyLog, which splits everything before SUCCO into ::::-separated entries. It
 * takes the first entry containing VTCQ as the version and reads each other entry as a
 * timestamp:action record. The protobuf path fills only the version. getResult returns whichever
 * KeyDomain was assigned last.
 */
package com.dorsario.lock.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.library.domain.KeyDomain;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KeyLogListResponse extends OpenResult {
    /**
     * Null until one of the parse paths assigns it; each parse replaces the previous object.
     */
    public KeyDomain keyLog;

    public KeyLogListResponse(String string) {
        super(string);
    }

    public static KeyDomain parseKeyLog(final String st) {
        KeyDomain keyDomain = null;
        // Timestamps are read as yyyyMMddHHmm, twelve digits from year down to minute.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
        // Each do-while(false) runs once, and break jumps to the return, which gives null for null
        // input or text without SUCCO.
        do {
            if (st != null) {
                String sub0 = null;
                do {
                    int index = st.indexOf("SUCCO");
                    if (index >= 0) {
                        sub0 = st.substring(0, st.indexOf("SUCCO"));
                    } else {
                        break;
                    }
                    keyDomain = new KeyDomain();
                    final String[] sub = sub0.split("::::");
                    for (int i = 0; i < sub.length; i++) {
                        // Hash characters are stripped from each entry before it is inspected.
                        final String currentSt = sub[i].replaceAll("#", "");
                        // Only the first VTCQ entry becomes the version, which is kept from VTCQ
                        // onward; later VTCQ entries fall through and are parsed as records.
                        if (currentSt.contains("VTCQ") && TextUtils.isEmpty(keyDomain.version)) {
                            keyDomain.version = currentSt.substring(currentSt.indexOf("VTCQ"));
                        } else {
                            // An entry T:A splits into timestamp T and action A. A bad timestamp
                            // or a missing action only prints a stack trace and leaves that part
                            // null.
                            final String[] splitted = currentSt.split(":");
                            Date date = null;
                            try {
                                date = format1.parse(splitted[0]);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String action = null;
                            try {
                                action = splitted[1];

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A record is kept if either part parsed, so an entry with a valid
                            // action and a bad timestamp still adds a record with a null date.
                            if (action != null || date != null) {
                                keyDomain.dataList.add(new KeyDomain.OpenRecord(action, date));
                            }
                        }
                    }
                } while (false);
            }
        } while (false);
        return keyDomain;
    }

    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLKeySetResponse.TSLKeyLogListResponse entity = null;
        try {
            entity = TSLKeySetResponse.TSLKeyLogListResponse.parseFrom(bytes);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (entity != null) {
            Log.i("BluetoothGatt", "doParseProtocbuf: " + entity.toString());
            // Replaces any earlier KeyDomain with one that holds only the version; no records are
            // added on this path.
            keyLog = new KeyDomain();
            keyLog.version = entity.getVersion();

            Log.i("BluetoothGatt", "version=" + keyLog.version);
        }

        return entity.getResponseCode();
    }

    public KeyDomain getResult() {
        return keyLog;
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCCO") ||
                string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        int index = string.indexOf("SUCCO");
        // SUCCO at index 0, or no SUCCO at all, leaves 100004.
        if (index > 0) {
            keyLog = parseKeyLog(string);
            if (keyLog == null) {
                ret = -2;
            } else {
                ret = 0;
            }
        }
        return ret;
    }
}
