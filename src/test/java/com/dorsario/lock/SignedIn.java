package com.dorsario.lock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.lock.library.util.GsonHolder;
import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import com.pingplusplus.android.PaymentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a user registered on the stand-in server (code from its lastCode) and logged in
 * through the app's own login screen (LoginFragment, password mode), so that SessionHelper sees
 * the user and ApiClient sends the token. The server's hosts must already point at the server.
 */
public final class SignedIn {
    public static final String PASSWORD = "secret1";

    private SignedIn() {
    }

    /** Registers phone (country 86, password PASSWORD) and logs in; returns the stored user. */
    public static DBUser as(StandInServer server, String phone) {
        register(server, phone, PASSWORD);
        logIn(phone, PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        if (!waitFor(() -> SessionHelper.getCurrentUser(app) != null)) {
            throw new AssertionError("login of " + phone + " did not finish");
        }
        return SessionHelper.getCurrentUser(app);
    }

    /** Registers through the app's register call with the SMS code the server sent. */
    public static LoginBean register(StandInServer server, String phone, String password) {
        ShadowLooper.idleMainLooper(); // the app's start (AppInitRunnable) registers the device for push
        LockApiService2 api = ApiClient.getInstance().getHomeApi();
        api.sendRegisterCode(phone, "86").toBlocking().single();
        ApiResponse<LoginBean> r = api.register(phone, HashUtil.encrypt(password), server.lastCode("86", phone), "86",
                JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())).toBlocking().single();
        if (!r.isSuccess()) {
            throw new AssertionError("register " + phone + ": " + r.message);
        }
        return r.data;
    }

    /** A service of the app's API with this access token, on the app's own HTTP client. */
    public static <T> T api(Class<T> service, String token) {
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                .header("AccessToken", token == null ? "" : token).build()));
        return new Retrofit.Builder().baseUrl("https://api.service.example").client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }

    /** Opens the login screen, types phone and password, taps log in; returns the screen. */
    public static Activity logIn(String phone, String password) {
        Activity screen = loginScreen();
        View root = screen.getWindow().getDecorView();
        root.findViewById(R.id.tv_login_by_account).performClick();
        ((EditText) root.findViewById(R.id.et_username)).setText(phone);
        ((EditText) root.findViewById(R.id.et_pwd)).setText(password);
        root.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** Opens the login screen (LoginFragment.start's intent). */
    public static Activity loginScreen() {
        return Robolectric.buildActivity(SingleTaskTitleActivity.class, SingleTaskTitleActivity.createIntent(
                RuntimeEnvironment.getApplication(), "", null, LoginFragment.class)).setup().get();
    }

    /** Runs the main looper until done holds (true) or 30 s pass (false): a loaded machine may take long. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the red-packet requests in flight are answered. The client and its
     * request queue outlive a test while the looper's queue does not: an answer dropped at a test's
     * end leaves its address in flight, and the queue holds back every later request to it.
     */
    public static void finishRedPacketRequests() throws ReflectiveOperationException {
        java.lang.reflect.Field queueField = redpacket.api.RedPacketClient.class.getDeclaredField("volleyQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(redpacket.api.RedPacketClient.getInstance());
        if (queue == null) {
            return;
        }
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        java.util.Set<?> requests = (java.util.Set<?>) current.get(queue);
        assertTrue(waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        }));
    }

    /** Starts the screen from starts next (see started), the main looper's clock moved on 2 s before and after (lists load 200 ms after they open). */
    public static Activity next(Activity from) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity screen = open(started(from));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return screen;
    }

    /** Waits for the intent of the screen from starts next, passing over the home screen a login opens and a scan already answered. */
    public static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                String screen = i.getComponent().getClassName();
                if (!MainActivity.class.getName().equals(screen) && !QrcodeScannerActivity.class.getName().equals(screen)) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no screen started from " + from, started[0]);
        return started[0];
    }

    /** Starts the screen the intent names. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view under root showing text (a title-bar word, a dialog's button), or its nearest parent that takes the click; false if none shows it. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            return false;
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return true;
    }

    /** The first view under root showing text, one on screen before a hidden one; null if none. */
    public static View find(View root, String text) {
        View shown = find(root, text, true);
        return shown != null ? shown : find(root, text, false);
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (!shownOnly || view.isShown())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's fragment (or a child of one) of the given type. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen);
    }

    /** The Ping++ payment the screen started for its result (other screens started for results are passed over). */
    public static Intent payment(Activity screen) {
        assertTrue(SignedIn.waitFor(() -> {
            while (shadowOf(screen).peekNextStartedActivityForResult() != null) {
                if (PaymentActivity.class.getName().equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(screen).getNextStartedActivityForResult(); // e.g. the login screens of earlier steps
            }
            return false;
        }));
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }
}
