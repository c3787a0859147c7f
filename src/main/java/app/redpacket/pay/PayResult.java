package app.redpacket.pay;

import android.text.TextUtils;

/**
 * Result string of the Alipay client ("resultStatus={9000};result={...};memo={...}"), split into
 * its fields.
 */
class PayResult {
    private final String raw;
    private String resultStatus;

    PayResult(String raw) {
        this.raw = raw;
    }

    void parse() {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus")) {
                int start = part.indexOf('{');
                int end = part.lastIndexOf('}');
                if (start >= 0 && end > start) {
                    resultStatus = part.substring(start + 1, end);
                }
            }
        }
    }

    String getResultStatus() {
        return resultStatus;
    }
}
