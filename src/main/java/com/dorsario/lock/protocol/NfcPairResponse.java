/*
 * Returns 0 when the reply contains NFCPAIRSUCC and 100004 for any other text.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class NfcPairResponse extends OpenResult {
    public NfcPairResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        // NFCPAIRSUCC must be upper case to end the reply, while NFCPAIRFAIL is matched after
        // upper-casing, so nfcpairfail also ends it.
        return string.contains("NFCPAIRSUCC") || string.toUpperCase().contains("NFCPAIRFAIL");
    }
    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        int index = string.indexOf("NFCPAIRSUCC");
        if(index >= 0){
            ret = 0;
        }else
        {
            index = string.indexOf("NFCPAIRSUCC");
            if(index > 0){
                String str = string.substring(index-1,index);
                if("1".equals(str)){
                    ret = 4005;
                }
            }

        }
        return ret;
    }
}
