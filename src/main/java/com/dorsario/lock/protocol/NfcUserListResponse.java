/*
 * Collects pairing entries into a list of NFCUser. The protobuf path copies index, name and card
 * number from each paired model. The text path splits the reply on ::: and decodes every
 * 42-character piece by fixed offsets. Both paths append to the one list created in the
 * constructor, so entries from repeated parses accumulate.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLKeySetResponse;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.library.domain.NFCUser;

import java.util.ArrayList;
import java.util.List;

public class NfcUserListResponse extends OpenResult {
    private ArrayList<NFCUser> nfcUsers;

    public NfcUserListResponse(String string) {
        super(string);
        nfcUsers = new ArrayList<NFCUser>();
    }

    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLKeySetResponse.TSLNFCPairListResponse entity = null;
        try {
            entity = TSLKeySetResponse.TSLNFCPairListResponse.parseFrom(bytes);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (entity != null) {
            Log.i("BluetoothGatt", "doParseProtocbuf: " + entity.toString());
            List<TSLKeySetResponse.TSLNFCPairedModel> list = entity.getNfcPairedsList();
            for (TSLKeySetResponse.TSLNFCPairedModel model : list
                 ) {
                // An index of 10 is stored as 0A, two upper-case hex digits.
                NFCUser user = new NFCUser();
                user.index = String.format("%02X", model.getIndex()); // hex, as the text path and DeleteNfcCommand read it
                user.name = model.getName();
                user.number = model.getCardNo();

                nfcUsers.add(user);

            }

        }

        return entity.getResponseCode();
    }

    public ArrayList<NFCUser> getNfcUsers() {
        return nfcUsers;
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        int index = string.indexOf("SUCC");
        // SUCC at index 0 is not success; otherwise the result is 0 even when no piece has the
        // right length.
        if (index > 0) {
            final String[] sub = string.split(":::");
            if (sub.length > 0) {
                for (int i = 0; i < sub.length; i++) {
                    // Pieces of any other length are skipped. In a valid piece, characters 2-4 are
                    // the type, 8-24 the number, 25 the enable flag, 26-28 the index and 28-38 the
                    // name; the rest are not read.
                    if (sub[i].length() == 42) {
                        NFCUser user = new NFCUser();
                        user.index = sub[i].substring(26, 28);
                        user.type = sub[i].substring(2, 4);
                        user.number = sub[i].substring(8, 24);
                        user.enbale = sub[i].substring(25, 26);
                        user.name = sub[i].substring(28, 38);

                        nfcUsers.add(user);
                    }    
                 }

            }
            ret = 0;
        }
        return ret;
    }

}
