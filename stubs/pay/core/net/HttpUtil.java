// Stand-in for the CCB net-pay SDK's HTTP helper (pay.core.net.HttpUtil), which no registry
// serves: the callback its requests report to.
package pay.core.net;

public class HttpUtil {
    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(Exception e);
    }
}
