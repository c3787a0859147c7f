// Stand-in for the Ping++ payment SDK's PaymentActivity (com.pingplusplus.android), which no
// registry serves. It takes the charge the server created (extra CHARGE) and, as every payment
// stand-in, answers that the user cancelled: pay_result "cancel", or "fail" with error_msg
// "invalid_charge" when the charge is missing or no JSON object.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String charge = getIntent().getStringExtra(CHARGE);
        try {
            new JSONObject(charge == null ? "" : charge);
            result.putExtra("pay_result", "cancel");
            result.putExtra("error_msg", "user_cancelled");
        } catch (JSONException e) {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "invalid_charge");
        }
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
