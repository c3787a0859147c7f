// Stand-in for the module's WeChat Pay launcher (app.redpacket.ui.wechat.WxPayHelper), which hands
// the prepaid order to the WeChat app through the WeChat SDK; neither is served by a registry. Like
// the other payment stand-ins it never pays: the order is kept, no success event is sent, so the
// payment stays unpaid.
package app.redpacket.ui.wechat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WxPayHelper {
    private final Context context;
    private Map<String, String> lastOrder;

    public WxPayHelper(Context context) {
        this.context = context;
    }

    /** Opens WeChat Pay for the order; the user never completes it here. */
    public void pay(Map<String, String> order) {
        lastOrder = new HashMap<>(order);
    }
}
