/*
 * Runs the launch splash: it starts background scanning, logs the launch and shows an ad if
 * AdManager supplies one, with a countdown that ends on the main screen. SkipCountDownTimer and
 * the skip, ad and guide-video click handlers all lead to showMainAndFinish. That method does its
 * navigation once, guarded by clearing the timer reference. An instance that is not the task root
 * closes at once without creating its handler, so the delayed version check in onResume never runs
 * for it.
 */
package com.dorsario.lock.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import app.lib.core.handler.WeakHandler;
import app.shared.base.util.AppUtils;
import app.util.LinkBuilder;

import com.dorsario.baselib.reporter.TSLAnalyticsManager;
import com.dorsario.baselib.reporter.AnalyticsEventNames;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.opendoor.BootstrapScanHelper;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.util2.UriChecks;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

public class WelcomeActivity extends BaseActivity implements WeakHandler.HandlerCallback {

    /**
     * Stays null until an ad image loads; SkipCountDownTimer reads it, and a null value tells the
     * timer no ad is on screen.
     */
    TextView skipText;

    private WeakHandler mHandler;

    /**
     * Read once when the activity object is built, in milliseconds; SkipCountDownTimer uses it
     * both as its length and in its early-exit comparison.
     */
    final int adDuration = AdManager.getInstance().getAdDelay();

    private final boolean isAdEnabled = false;

    /**
     * Declared after adDuration, so that field already holds its value here; ticks every 50 ms.
     * showMainAndFinish sets it to null and uses that as its run-once flag.
     */
    CountDownTimer mCountDownTimer = new SkipCountDownTimer(this, adDuration, 50);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts before the task-root check, so it also runs for an instance that closes
        // immediately.
        BootstrapScanHelper.getInstance(getApplicationContext()).start();

        TSLAnalyticsManager.getInstance(getApplicationContext())
                .eventWithOptions(AnalyticsEventNames.DID_LAUNCH, null,
                        TSLAnalyticsManager.AnalyticsManagerOptions.AnalyticsManagerForce);

        // When this activity is launched on top of an existing task, it closes so the screens
        // already open stay in front instead of the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        mHandler = new WeakHandler(this);
        setContentView(R.layout.activity_splash);

        final View view = findViewById(R.id.rl_bottom);

        final ImageView adImage = (ImageView) findViewById(R.id.iv_ad);
        // The callback runs only when an ad is delivered; assigning skipText here switches
        // SkipCountDownTimer from its early exit to showing the countdown.
        AdManager.getInstance().loadAdImage(adImage, ad -> {
            view.setVisibility(View.VISIBLE);
            skipText = (TextView)findViewById(R.id.tv_skip);
            skipText.setVisibility(View.VISIBLE);
            skipText.setOnClickListener((v)-> showMainAndFinish());

            // Only ads that carry a link get a click handler.
            if (!TextUtils.isEmpty(ad.ADURL)) {
                adImage.setOnClickListener((v)-> {
                    // Reports the click with a last argument of 1 and ignores both result and
                    // error; the view report below uses 0.
                    ApiClient.getInstance().getCommunityApi()
                            .reportAdView(1, ad.id, 1)
                            .subscribeOn(AppSchedulers.getComputeScheduler())
                            .subscribe((data) -> {}, (e) -> {});
                    // The main screen is requested first, so the ad target launched next opens on
                    // top of it.
                    showMainAndFinish();

                    Uri uri = Uri.parse(ad.ADURL);
                    // Links in the app's own scheme are rebuilt from host and query into an
                    // internal link and routed through LauncherActivity; any other link opens in a
                    // web view.
                    if (UriChecks.isTerminusScheme(uri.getScheme())) {
                        final String targetHost = uri.getHost();
                        final String query = uri.getQuery();

                        final LinkBuilder linkBuilder = LinkBuilder.of(DeepLinks.terminusUri(targetHost));
                        linkBuilder.setQuery(query);
                        LauncherActivity.handleUri(linkBuilder.build(), null, null, this);
                    } else {
                        WebViewFragment.start(ad.ADURL, this);
                    }
                });
            }

            // Counts the impression as soon as the ad is shown, whether or not it is clicked.
            ApiClient.getInstance().getCommunityApi()
                    .reportAdView(1, ad.id, 0)
                    .subscribeOn(AppSchedulers.getComputeScheduler())
                    .subscribe((data) -> {}, (e) -> {});

            StatsReporter.reportEvent(this, "View_startapp_AD");
        });

        AppPreferences.setMoiveShow(this, true);
        if(!AppPreferences.isMoiveShow(this))
        {
            // The guide video plays in a loop from the raw resource named guide until the enter
            // button stops it, stores the shown flag and current version code, and moves on.
            final VideoView videoView = (VideoView) findViewById(R.id.video_view);
            final View layout = findViewById(R.id.video_layout);
            layout.setVisibility(View.VISIBLE);
            findViewById(R.id.enter).setOnClickListener(v -> {
                videoView.stopPlayback();
                AppPreferences.setMoiveShow(this, true);
                AppPreferences.setGuideVersionCode(this, AppUtils.getVersionCode(this));
                showMainAndFinish();
            });
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/" + "guide"));
            videoView.requestFocus();
            videoView.start();
            videoView.setOnPreparedListener(mp-> mp.setLooping(true));
            videoView.setOnCompletionListener(mp->{

            });
            // swallow touches so the splash below does not react while the guide plays
            layout.setOnTouchListener((v, event) -> true);
        }
        else {
            // Starts the ad countdown; if no ad ever loads, SkipCountDownTimer still leaves after
            // about one second.
            mCountDownTimer.start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Back is ignored, so the splash can only be left through showMainAndFinish.
     */
    @Override
    public void onBackPressed() {
        //don't finish when back pressed.
    }

    /**
     * Called from the timer, skip label, ad click and guide button; the null check makes every
     * call after the first do nothing, so a click racing the timer cannot open the main screen
     * twice.
     */
    final void showMainAndFinish() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            // Refreshes the ad list and drops the pending ad image load before leaving.
            AdManager.getInstance().refreshAdList(false);
            AdManager.getInstance().unsubscribeImage();
            AppUtils.getVersionCode(this);
            AppPreferences.getGuideVersionCode(this);
            Intent intent = getIntent();
            // An incoming open_door intent is retargeted to MainActivity so its extras carry over;
            // any other launch gets a fresh intent.
            if (intent != null && "open_door".equals(intent.getAction())) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

            // Every path hands MainActivity an intent with the open_door action.
            intent.setAction("open_door");
            startActivity(intent);
            // Zero animations make the switch from splash to main screen instant.
            overridePendingTransition(0, 0);

            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes pending callbacks, including the delayed version check from onResume, so none
        // runs after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume posts the version check, 100 ms later; mHandler is null for an
        // instance that closed early in onCreate, so nothing is posted then.
        if (firstResume && mHandler != null) {
            mHandler.postDelayed(() -> TerminusApplication.getInstance().ensureVersionRecorded(this), 100);
            firstResume = false;
        }
    }
}
