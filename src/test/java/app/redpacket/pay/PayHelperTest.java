package app.redpacket.pay;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    @Test
    public void cancelledAlipayOrderIsNotReportedAsPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean paid = new AtomicBoolean(false);
        PayHelper helper = new PayHelper(activity, new PayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                paid.set(true);
            }
        });

        helper.pay("partner=1&out_trade_no=t-1");
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(paid.get());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
