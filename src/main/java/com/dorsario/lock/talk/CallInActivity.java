/*
 * Shows an incoming door-intercom call as a full-screen activity that wakes the device and appears
 * over the lock screen. It rings until the call is answered or ended, and places the call's video
 * from the static talk state into a surface sized to the screen. It also offers answering, hanging
 * up, remote door opening, muting call pushes and frame capture. The shared static talk.mStatus
 * decides which controls are visible. The matched key, house and village found at creation feed
 * the caption, the unlock request, the ad request and the call-history row written to the
 * database.
 */
package com.dorsario.lock.talk;

import com.dorsario.component.bean.ApiResponse;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.component.imagechooser.api.FileUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;
import core.toolkit.base.util.StoragePaths;
import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;
import app.ui.helper.PermissionUtils;
import app.common.ui.toast.ToastUtil;

import com.dnake.v700.talk;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.views.AutoScrollViewPager;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.ad.TalkAdFragment;
import com.dorsario.lock.ad.TalkAdWebViewFragment;
import com.dorsario.lock.ad.bean.NewAdResult;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBCallMessage;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.l.a.CallSettingChangedEvent;
import com.dorsario.lock.message.events.SyncEvent;
import com.dorsario.lock.network.service.AdApi;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.talk.v700.audio;
import com.dorsario.tjjrj.R;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class CallInActivity extends BaseFragmentActivity implements CirclePageIndicator.OnPageSelectedListener, TalkAdFragment.AdActionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Reference to this activity used by exit() to finish it; onStop only resets the static call
     * state when this is null, and nothing in this class clears it.
     */
    private static final String TAG = "CallInActivity";
    public CallInActivity talk_view = null;
    /**
     * Cached video size with "width" and "height" keys, filled once by getScaleBigSize and reused
     * on every onStart/onResume.
     */
    private Map<String, Integer> vScaleBig = null;
    private MediaPlayer mPlayer = null;
    private int mPlaying = 0; //0:停止; 1:播放中
    public static Intent intent;

    private SurfaceView surfaceView = null;
    private Map<String, Integer> vScale = null;

    /**
     * Holds the caller's names and the call outcome: 0 for missed or hung up, 1 for answered, 2
     * for closed through the no-disturb dialog.
     */
    private DBCallMessage mRecordBean;
    private ImageView btn_close;
    private ImageView btn_answer;
    private ImageView btn_open;
    private TextView btn_open_tv;
    private TextView btn_close_tv;
    private TextView btn_answer_tv;
    private ImageView btn_nodisturb;//打开关闭消息推送

    private RelativeLayout mCallStatusLayout;
    private RelativeLayout mTalkStatusLayout;
    private RelativeLayout mVillageInfoLayout;
    private RelativeLayout mSurfaceLayout;
    private RelativeLayout mVideoLayout;
    private RelativeLayout mAdLayout;
    private CirclePageIndicator mIndicator;
    private TextView mCateInfo;
    private TextView mCallDuration;
    private TextView mTalkDuraion;
    private AutoScrollViewPager mAdViewPager;
    private LinearLayout mOprationLayout;
    private FrameLayout mWebViewContainer;
    private LinearLayout llNoDisturb;

    /**
     * Top of the operation bar captured just before the answer animation, used to compute how far
     * the bar slides up.
     */
    int mOprationOldOffsetY;

    public HouseBean mCurrentHouseBean;
    /**
     * Guards against writing a second history row: answerCall clears it after saving, so onDestroy
     * will not also save a missed-call row.
     */
    private boolean canSave = true;
    public VillageBean mVillageBean;
    private KeyBean mKeyBean;

    /**
     * Counts up for at most one hour in one-second ticks. Elapsed seconds are (3,600,000 -
     * millisUntilFinished) / 1000, so 3,595,000 left shows 5 s. While ringing this updates the
     * wait label, otherwise the talk label; answerCall restarts it so talk time starts from zero.
     */
    private CountDownTimer mTimer = new CountDownTimer(60*60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(talk.mStatus == talk.sRinging ){
                mCallDuration.setText(getString(com.dorsario.tjjrj.R.string.wait_time)+ DateUtils.formatDuration((60*60*1000-millisUntilFinished)/1000));
            }else{
                mTalkDuraion.setText(DateUtils.formatDuration((60*60*1000-millisUntilFinished)/1000));
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorsario.tjjrj.R.layout.call_in_layout);
        // Turns the screen on, shows above the keyguard and keeps the screen lit for the whole
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRecordBean = new DBCallMessage();
        talk_view = this;
        surfaceView = findViewById(com.dorsario.tjjrj.R.id.talkSurfaceView);

        btn_answer = findViewById(com.dorsario.tjjrj.R.id.talk_answer);
        btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button answers while ringing and captures a frame once talking; each
                // action first needs its own runtime permission, with request codes 103 and 102
                // matching onPermissionsGranted/Denied.
                if (talk.mStatus == talk.sRinging) {
                    if (!EasyPermissions.hasPermissions(CallInActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.requestPermission(CallInActivity.this, 103, Manifest.permission.RECORD_AUDIO);
                    } else {
                        answerCall();
                    }
                } else {
                    if (!EasyPermissions.hasPermissions(CallInActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(CallInActivity.this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        captureScreen();
                    }
                }
            }
        });
        btn_open = findViewById(com.dorsario.tjjrj.R.id.talk_unlock);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a matched village there is nothing to unlock, so the tap is ignored.
                if (mVillageBean == null) {
                    return;
                }
                showProgress(getString(com.dorsario.tjjrj.R.string.open_lock_send));
                // Sends the SIP host with the village and building ids; the progress dialog is
                // dismissed on both success and error.
                LockApiService mLackApi = ApiClient.getInstance().getNoticeApi();
                Observable<ApiResponse<String>> result = mLackApi.openRemotely(
                        talk.mSipHost,
                        mVillageBean.id,
                        mCurrentHouseBean.buildingId,
                        null
                );
                sendRequest(result, o -> {
                    dismissProgress();
                    ToastUtil.show(CallInActivity.this.getResources().getString(com.dorsario.tjjrj.R.string.open_success), getApplicationContext());
                }, e -> {
                    dismissProgress();
                    ToastUtil.showError(e, getApplicationContext());
                });
            }
        });

        btn_close = findViewById(com.dorsario.tjjrj.R.id.talk_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the call as not answered here; onDestroy then saves a missed-call row only
                // if canSave is still true, that is, if the call was never answered.
                mRecordBean.status = 0;
                mTimer.cancel();
                stop();
                finish();
            }
        });

        btn_open_tv = findViewById(com.dorsario.tjjrj.R.id.talk_unlock_text);
        btn_close_tv = findViewById(com.dorsario.tjjrj.R.id.talk_close_text);
        btn_answer_tv = findViewById(com.dorsario.tjjrj.R.id.talk_answer_text);

        // The timer starts before the layouts are looked up; its first tick is dispatched later,
        // so the label fields are set by then.
        mTimer.start();
        // Rings both for an incoming call and for ringback; player_start picks the sound from
        // talk.talk_mode.
        if (talk.mStatus == talk.sRinging) {
            player_start();
        } else if (talk.mStatus == talk.sRingback) {
            player_start();
        }

        //勿扰消息推送
        llNoDisturb = findViewById(com.dorsario.tjjrj.R.id.ll_disturb);
        llNoDisturb.setVisibility(View.VISIBLE);
        btn_nodisturb = findViewById(com.dorsario.tjjrj.R.id.no_disturb);
        btn_nodisturb.setOnClickListener(view -> {
            showNoDisturbDialog();
        });

        mCallStatusLayout = findViewById(com.dorsario.tjjrj.R.id.call_status_layout);
        mTalkStatusLayout = findViewById(com.dorsario.tjjrj.R.id.talk_status_layout);
        mVillageInfoLayout = findViewById(com.dorsario.tjjrj.R.id.village_info_layout);
        mOprationLayout = findViewById(com.dorsario.tjjrj.R.id.opration_layout);
        mSurfaceLayout = findViewById(com.dorsario.tjjrj.R.id.surface_layout);
        mWebViewContainer = findViewById(R.id.container);
        mVideoLayout = findViewById(com.dorsario.tjjrj.R.id.video_layout);
        mAdLayout = findViewById(com.dorsario.tjjrj.R.id.ad_layout);
        mIndicator = findViewById(com.dorsario.tjjrj.R.id.indicator);
        mIndicator.setOnPageSelectedListener(this);
        mCateInfo = findViewById(com.dorsario.tjjrj.R.id.cate_info);
        mCallDuration = findViewById(com.dorsario.tjjrj.R.id.call_duration);
        mTalkDuraion = findViewById(com.dorsario.tjjrj.R.id.talk_durarion);

        mAdViewPager = findViewById(com.dorsario.tjjrj.R.id.ad_viewpager);
        ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
        // Keeps the ad area at a 320:180 ratio of the screen width, e.g. 1080 px wide gives
        // 1080*180/320 = 607 px high.
        params.height = DensityUtil.getScreenWidth(getApplicationContext()) * 180 / 320;
        mAdLayout.setLayoutParams(params);

        initTalkStatus();

        // Talk events start the call audio (PLAY) or end the call and close the screen (STOP).
        subscribeEvent(TalkEvent.class, event -> {
            TalkEvent.TalkStatus status = event.status;
            if (status == TalkEvent.TalkStatus.PLAY) {
                playing();
            } else if (status == TalkEvent.TalkStatus.STOP) {
                stop();
            }
        });

        // getCallInHouse also fills mVillageBean and mKeyBean, which the caption, the record
        // fields and fetchAd below read.
        mCurrentHouseBean = getCallInHouse();
        if (mCurrentHouseBean != null) {
            mCateInfo.setText(mVillageBean.name + mCurrentHouseBean.buildingName);
            mRecordBean.buildName = mCurrentHouseBean.buildingName;
            mRecordBean.callTime = System.currentTimeMillis();
            mRecordBean.villageName = mVillageBean.name;
            mRecordBean.keyName = mKeyBean.name;
        }

        fetchAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the missed-call row only when the call ended with status 0 and was never
        // answered; answered or no-disturb calls were saved earlier.
        if (mRecordBean.status == 0 && canSave) {
            savaDB(0);
        }
    }

    /**
     * Ad callback: auto-scroll resumes when the ad view closes, matching the pause in onShow.
     */
    @Override
    public void onDismiss() {
        mAdViewPager.resumeAutoScroll();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {

        // Back is consumed without calling super, so it cannot close the call screen; the call
        // must be ended with a button.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdViewPager.stopAutoScroll();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // 103 is the microphone request used for answering, 102 the storage request used for
        // capture.
        if (requestCode == 103) {
            CommonDialog.showSettingsDialogOptionalFinish(this, false, "请开启麦克风相关的权限，否则无法使用相关功能");
        } else if (requestCode == 102) {
            CommonDialog.showSettingsDialogOptionalFinish(this, false, "请开启存储相关的权限，否则无法使用相关功能");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 103) {
            // Runs the pending action on the UI thread because both actions change views.
            runOnUiThread(() -> answerCall());
        } else if (requestCode == 102) {
            runOnUiThread(() -> captureScreen());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the sizing done in onStart so the talk library gets the rect and surface again
        // whenever the activity returns to the foreground.
        vScale = getScaleBigSize(this);
        talk.setRect(0, 0, vScale.get("width"), vScale.get("height"));
        resetVideoSize(vScale);
        talk.setSurfaceView(surfaceView);
    }

    @Override
    public void onShow() {
        mAdViewPager.stopAutoScroll();
    }

    @Override
    protected void onStart() {
        super.onStart();
        vScale = getScaleBigSize(this);
        talk.setRect(0, 0, vScale.get("width"), vScale.get("height"));

        resetVideoSize(vScale);
        talk.setSurfaceView(surfaceView);

        mAdViewPager.resumeAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches video output from the surface while the activity is not visible;
        // onStart/onResume attach it again.
        talk.stopSurfaceView();
        if (talk_view == null) {
            intent = null;
            mPlaying = 0;
            talk.talk_mode = 0;
        }
    }

    /**
     * Loads the ad into a TalkAdWebViewFragment in the container, passing bean.ADURL under
     * "extra.url"; commitAllowingStateLoss lets the replace run even after the activity state was
     * saved.
     */
    public void showAd(NewAdResult.NewAdBean bean) {
        bean.ADURL = "http://www.vendor.example";
        Fragment fragment = new TalkAdWebViewFragment();
        Bundle args = new Bundle();
        args.putString("extra.url", bean.ADURL);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "ad")
                .commitAllowingStateLoss();
    }

    /**
     * Pager adapter that copies the ad list into its own list and builds one TalkAdFragment per
     * ad, each bound to the current house and village.
     */
    private class AdAdapter extends FragmentPagerAdapter {

        private List<NewAdResult.NewAdBean> mAdBeans = new ArrayList<>();

        public AdAdapter(List<NewAdResult.NewAdBean> adBeans, FragmentManager fm) {
            super(fm);
            mAdBeans.addAll(adBeans);
        }

        @Override
        public int getCount() {
            return mAdBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            final NewAdResult.NewAdBean bean = mAdBeans.get(position);
            return TalkAdFragment.newInstance(bean, mCurrentHouseBean, mVillageBean);
        }
    }

    /**
     * The surface gets the computed video size, and its frame layout is 10 dp larger in each
     * direction to leave a border around the video.
     */
    private void resetVideoSize(Map<String, Integer> sizeMap) {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = sizeMap.get("width");
        params.height = sizeMap.get("height");

        surfaceView.setLayoutParams(params);

        ViewGroup.LayoutParams lp = mSurfaceLayout.getLayoutParams();
        lp.width = params.width + DensityUtil.dip2px(this, 10);
        lp.height = params.height + DensityUtil.dip2px(this, 10);

        mSurfaceLayout.setLayoutParams(lp);
    }

    /**
     * Releases any previous player first so only one ring plays. It refuses to ring once call
     * audio is active (mPlaying 1). talk_mode 1 selects the ringback sound, other modes the ring
     * sound, and both loop until player_stop. Returns false on any load or prepare failure.
     */
    public boolean player_start() {
        player_stop();
        if (mPlaying == 1) {
            return false;
        }

        try {
            mPlayer = new MediaPlayer();

            mPlayer.setLooping(true);
            AssetFileDescriptor afd = null;
            if (talk.talk_mode == 1) {
                afd = Logger.getAppContext().getAssets().openFd("ringback.wav");
            } else {
                afd = Logger.getAppContext().getAssets().openFd("ring1.wav");
            }
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            mPlayer.prepare();
            mPlayer.start();


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Safe to call repeatedly: after release the field is nulled, so later calls return at once.
     */
    public void player_stop() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Marks audio as active so player_start will no longer ring, blocks the calling thread for 200
     * ms, then stops the ring and starts call audio.
     */
    public void playing() {
        mPlaying = 1;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        player_stop();
        audio.start();
    }

    /**
     * Ends the call in the talk library after silencing the ring, then closes the screen.
     */
    public void stop() {
        player_stop();

        talk.stop();
        exit();
    }

    private void showNoDisturbDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(com.dorsario.tjjrj.R.string.prompt);
        dialog.setMessage(com.dorsario.tjjrj.R.string.talk_close_calling_message);
        dialog.setCancelButton(com.dorsario.tjjrj.R.string.btn_cancel, view -> dialog.dismiss());
        // On success the call is saved with status 2, so onDestroy skips its missed-call save; a
        // CallSettingChangedEvent tells other screens that the push setting changed. On failure
        // the dialog closes and the call keeps ringing.
        dialog.setOkButtonDismissing(com.dorsario.tjjrj.R.string.btn_ok_close, view -> {
            LockApiService mLackApi = ApiClient.getInstance().getNoticeApi();
            sendRequest(mLackApi.updateSetting(1, talk.mSipHost), aBoolean -> {
                mRecordBean.status = 2;
                savaDB(2);
                mTimer.cancel();
                //发布消息,修改消息推送状态
                EventBus.getDefault().post(new CallSettingChangedEvent());
                dialog.dismiss();
                player_stop();
                exit();
            }, e -> {
                dialog.dismiss();
                ToastUtil.show(e.getMessage(), CallInActivity.this);
            });
        });
        dialog.show();
    }

    /**
     * Animates translationY from one offset to another over 200 ms; the listener is optional.
     */
    private void changeViewLocation(View v, int from, int to, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", from, to);
        animator.setDuration(200);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private void fetchAd() {
        AdApi api = ApiClient.getInstance().getCommunityApi();
        String countryCode = AppPreferences.getCountryCodeBean(getApplicationContext()).countryCode;
        // Uses an empty village id when no key matched the caller.
        Observable<ApiResponse<NewAdResult>> call = api.getNewAd(
                8,
                countryCode,
                mVillageBean == null ? "" : mVillageBean.id
        );

        sendRequest(call, result -> {
            List<NewAdResult.NewAdBean> list = result.ADList;
            // With ads, the pager rotates every IntervalTime seconds, e.g. 5 gives 5000 ms;
            // without ads, a placeholder background fills the area.
            if (list != null && list.size() > 0) {
                mAdViewPager.setAdapter(new AdAdapter(result.ADList, getSupportFragmentManager()));
                mIndicator.setViewPager(mAdViewPager);
                mAdViewPager.setInterval(result.IntervalTime * 1000);
                mAdViewPager.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                mAdViewPager.setBackgroundResource(com.dorsario.tjjrj.R.drawable.talk_callin_ad_bg);
            }
        }, e -> e.printStackTrace());
    }

    /**
     * Ringing shows the wait status with answer and hang-up controls; any other status shows talk
     * time, hides no-disturb and turns the answer button into capture.
     */
    private void initTalkStatus() {
        if (talk.mStatus == talk.sRinging) {
            mCallStatusLayout.setVisibility(View.VISIBLE);
            mTalkStatusLayout.setVisibility(View.INVISIBLE);
            btn_answer.setImageResource(com.dorsario.tjjrj.R.drawable.talk_in_answer);
            btn_close.setImageResource(com.dorsario.tjjrj.R.drawable.talk_in_close);
            btn_close_tv.setText(R.string.talk_hangup);
            btn_answer_tv.setText(R.string.talk_answer);
        } else {
            mCallStatusLayout.setVisibility(View.INVISIBLE);
            mTalkStatusLayout.setVisibility(View.VISIBLE);
            llNoDisturb.setVisibility(View.GONE);
            btn_answer.setImageResource(com.dorsario.tjjrj.R.drawable.talk_capture);
            btn_answer_tv.setText(R.string.talk_capture);
        }
    }

    private void answerCall() {

        // Sets the shared status first, so the answer button's next tap captures and the timer
        // ticks update the talk label.
        talk.mStatus = talk.sTalking;
        mRecordBean.status = 1;
        if (canSave) {
            savaDB(1);
        }
        canSave = false;
        mTimer.cancel();
        mTimer.start();
        player_stop();
        // The order matters: the ring is stopped before the talk request and audio start, so ring
        // and call audio do not overlap.
        talk.request("/talk/start", null);

        audio.start();
        initTalkStatus();

        // Must be read before the slide animations start, since the bar's top is the base for its
        // offset.
        mOprationOldOffsetY = mOprationLayout.getTop();

        changeViewLocation(mVillageInfoLayout, 0, -DensityUtil.dip2px(this.getApplicationContext(), 24), null);
        changeViewLocation(mVideoLayout, 0, -DensityUtil.dip2px(this.getApplicationContext(), 70), null);

        // Target top for the operation bar: video height plus 10, 40 and 15 dp. With a 1500 px
        // top, a 634 px video and density 3, toY = 634 + 195 = 829, so the bar moves by -(1500 -
        // 829) = -671 px.
        int toY = surfaceView.getHeight() +
                DensityUtil.dip2px(this.getApplicationContext(), 10) +
                DensityUtil.dip2px(this.getApplicationContext(), 40) +
                DensityUtil.dip2px(this.getApplicationContext(), 15);
        changeViewLocation(mOprationLayout, 0, -(mOprationOldOffsetY - toY), null);

        mAdLayout.setVisibility(View.VISIBLE);
        // The ad area slides up from one full height below its place to its resting position.
        changeViewLocation(mAdLayout, mAdLayout.getHeight(), 0, null);
    }

    private void captureScreen() {
        // Saves the current video frame off the UI thread as a JPEG named by SIP host and time in
        // the external storage directory, then toasts the saved path or the error message.
        executeBkgTask(RxFactory.fromCallable(() -> {
            String path = StoragePaths.getExternalStorageDirectory()+ File.separator +talk.mSipHost + "_" +System.currentTimeMillis()+ ".jpg";
            FileUtils.saveToFile(talk.getCurrentFrame(), path);
            return path;
        }), s -> ToastUtil.show(getString(com.dorsario.tjjrj.R.string.screen_img_saved)+s, getApplicationContext()),
                th -> ToastUtil.show(getString(com.dorsario.tjjrj.R.string.screen_img_save_fair)+th.getMessage(), getApplicationContext()));
    }

    /**
     * Each call writes a new row stamped with the current time, and the same time is appended to
     * the building, village and key names. A SyncEvent is posted before the insert.
     */
    private void savaDB(int status) {
        DBCallMessage callMessage = new DBCallMessage();
        long s =  System.currentTimeMillis();
        callMessage.setCallTime(s);
        callMessage.setBuildName(mRecordBean.buildName + s);
        callMessage.setVillageName(mRecordBean.villageName + s);
        callMessage.setKeyName(mRecordBean.keyName+s);
        callMessage.setStatus(status);

        EventBus.getDefault().post(new SyncEvent());
        DatabaseManager.getInstance(this.getApplicationContext()).getCallMessageDao().insert(callMessage);
    }

    /**
     * Video width is the screen width minus 50 dp, and the height keeps a 352:240 ratio. A 1080 px
     * screen at density 3 gives 1080 - 150 = 930 by 930*240/352 = 634. The result is cached for
     * the activity's lifetime.
     */
    public Map<String, Integer> getScaleBigSize(Context context) {
        if (vScaleBig == null) {

            vScaleBig = new HashMap<String, Integer>();

            int vWidth, vHeight;
            vWidth = getScreenDimension(context)[0] - DensityUtil.dip2px(this, 50);
            vHeight = vWidth * 240 / 352;

            vScaleBig.put("width", vWidth);
            vScaleBig.put("height", vHeight);
        }

        return vScaleBig;
    }

    public int[] getScreenDimension(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int screenW = metrics.widthPixels;

        int screenH = metrics.heightPixels;

        return new int[]{screenW, screenH};

    }

    /**
     * Clears the static intent and the audio flag before finishing, so a later call starts from a
     * stopped state.
     */
    private void exit() {
        intent = null;
        mPlaying = 0;
        if (talk_view != null) {
            talk_view.finish();
        }
    }

    /**
     * Searches visible keys of types 97 and 96 for one whose device MAC, with colons removed,
     * equals talk.mSipHost; e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". The first match sets
     * mVillageBean and mKeyBean and returns its house. Null means no key matched, and then the
     * village and key fields stay unset.
     */
    public HouseBean getCallInHouse() {
        final LockDatabase db = LockDatabase.getInstance();
        List<KeyBean> keyBeanList = db.getVisibleKeysByTypes(97, 96);

        for (KeyBean bean : keyBeanList) {
            String mac = Utils.parseDeviceKey(bean.cipher).getMacAddress().replaceAll(":", "");
            if (TextUtils.equals(talk.mSipHost, mac)) {
                final HouseBean houseBean = db.getHouse(bean.houseId);
                mVillageBean = db.getVillageOfKey(bean);
                mKeyBean = bean;
                return houseBean;
            }
        }

        return null;
    }
}
