/*
 * Feeds server wallet JSON through PayInfoHelper.dispatchResponse and checks either the PayInfo
 * that reaches the success callback or the code and message that reach the error callback.
 */
package app.redpacket.api;

import com.easemob.redpacketsdk.bean.PayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import redpacket.api.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet answer of /api/hongbao/wallet becomes the PayInfo the pay screens work from. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoHelperTest {
    private PayInfo result;
    private String error;

    /**
     * JUnit makes a new instance for each test, so result and error start out null. Exactly one of
     * them is expected to be set after parse.
     */
    private void parse(String json) throws Exception {
        PayInfoHelper helper = new PayInfoHelper();
        helper.setCallback(new Callback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo data) {
                result = data;
            }

            @Override
            public void onError(String code, String msg) {
                error = code + " " + msg;
            }
        });
        helper.dispatchResponse(new JSONObject(json));
    }

    /**
     * One quota object is used for all three quota fields, so only the parsing of the object shape
     * is tested here, not its values.
     */
    private static final String QUOTA = "{\"Total\":\"200\",\"Remain\":\"150\",\"Message\":\"m\"}";

    @Test
    public void walletWithBoundCard() throws Exception {
        parse("{\"code\":\"0000\",\"data\":{\"Balance\":\"88.80\",\"HasPayPwd\":true,"
                + "\"NoPwdQuota\":" + QUOTA + ",\"JdQuota\":" + QUOTA + ",\"SingleDayQuota\":" + QUOTA + ","
                + "\"PayModels\":{\"JdPay\":true,\"AliPay\":true,\"WxPay\":false},"
                + "\"AlipayQuota\":{\"Message\":\"a\"},\"WxPayQuota\":{},\"PayModeList\":[\"change\",\"jdpay\"],"
                + "\"BankCards\":[{\"BankName\":\"ICBC\",\"CardSuffix\":\"1234\",\"Telephone\":\"138****0000\","
                + "\"CardId\":\"c1\",\"JdQuotaSingleItem\":\"5000\",\"JdQuotaBalance\":\"20000\"}]}}");
        assertNull(error);
        // Balance arrives as the string "88.80" and is read as the number 88.8, checked within
        // 0.001.
        assertEquals(88.8, result.balance, 0.001);
        assertTrue(result.hasPwd);
        assertTrue(result.isBindCard);
        // The AliPay and WxPay booleans in PayModels become the two support flags, one true and
        // one false.
        assertTrue(result.isAliPaySupported);
        assertFalse(result.isWxPaySupported);
        assertEquals("c1", result.bankInfoList.get(0).bankCardId);
        // The single BankCards entry becomes the first bank info, with its CardId kept and payType
        // 1.
        assertEquals(1, result.bankInfoList.get(0).payType);
    }

    @Test
    public void missingDataReportsServerError() throws Exception {
        // Code "1001" with null data goes to onError, which gets the code and message joined by a
        // space, "1001 token expired". No PayInfo is delivered.
        parse("{\"code\":\"1001\",\"message\":\"token expired\",\"data\":null}");
        assertNull(result);
        assertEquals("1001 token expired", error);
    }
}
