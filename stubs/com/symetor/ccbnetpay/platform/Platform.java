// Stand-in for the CCB net-pay SDK's Platform (com.symetor.ccbnetpay.platform), which no registry
// serves. Like the other payment stand-ins it never pays: every pay response ends unpaid (code 1).
package com.symetor.ccbnetpay.platform;

class Platform {
    int resultCode = -1;
    String resultMessage;
    String versionCheck;

    void notifyResult(int code, String message) {
        resultCode = code;
        resultMessage = message;
    }

    void handlePayResponse(String response) {
        notifyResult(1, "支付未完成");
    }

    void handleVersionCheckResult(String result) {
        versionCheck = result;
    }
}
