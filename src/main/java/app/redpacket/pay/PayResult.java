/*
 * Parses the semicolon-separated string once, in the constructor, into resultStatus, result and
 * memo. Each field takes the text between its first '{' and last '}'. A field absent from the
 * string stays null.
 */
package app.redpacket.pay;

import android.text.TextUtils;

/**
 * Result string of the Alipay client ("resultStatus={9000};result={...};memo={...}"), split into
 * its fields.
 */
public class PayResult {
    private final String raw;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String raw) {
        this.raw = raw;
        parse();
    }

    void parse() {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            int start = part.indexOf('{');
            int end = part.lastIndexOf('}');
            // A part without a brace pair is skipped; "{}" gives an empty value.
            if (start < 0 || end <= start) {
                continue;
            }
            String value = part.substring(start + 1, end);
            // resultStatus must be tested before result, since "resultStatus" also starts with
            // "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (part.startsWith("result")) {
                result = value;
            } else if (part.startsWith("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** The memo the client gave with a failed payment. */
    public String getErrorMessage() {
        return memo;
    }
}
