/*
 * Wraps one OkHttp Request as a CancellableCall and executes it synchronously on a copy of the
 * shared client with a longer read timeout. clone builds a new OkHttpCall from the same Request,
 * which gives a new Call each time.
 */
package app.rx;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dorsario.baselib.network.HttpClientFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpCall implements CancellableCall<Response> {

    private final Call call;

    private final Request mRequest;

    public OkHttpCall(Request request) {
        mRequest = request;

        // The client is cloned so the timeout change does not affect other users of the shared
        // instance.
        OkHttpClient client = HttpClientFactory.getOkHttpClient().clone();
        // 301000 ms is 301 seconds, just over five minutes.
        client.setReadTimeout(301000, TimeUnit.MILLISECONDS);
        call = client.newCall(mRequest);
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public CancellableCall<Response> clone() {
        return new OkHttpCall(mRequest);
    }

    @Override
    public Response execute() throws IOException {
        return call.execute();
    }
}
