/*
 * Drives the personal-centre tab. It shows the user's avatar, name, phone, balance, vouchers and
 * score, and sends each row tap to another screen. Values come from three places: AppPreferences
 * caches, the local user table read through DatabaseManager, and the getMyInfo request, whose
 * answer applyMeInfo writes to both the views and the cache. refreshBalance chooses between
 * showing the cache and asking again, and uses mBalance and lastBalanceTime to hold off repeats.
 * Event-bus subscriptions made in onViewCreated keep the views in step with login, logout, profile
 * edits and voucher or balance changes, while onActivityResult finishes taps that first needed a
 * login.
 */
package com.dorsario.lock.user.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.event.EventBus;
import app.lib.core.util.PasswordCrypto;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.TabContainerCallback;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.fragment.BraceletInfoFragment;
import com.dorsario.lock.community.coupon.NoOpCouponCallback;
import com.dorsario.lock.community.coupon.ValidCouponListFragment;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.community.visitor.MyCredentialFragment;
import com.dorsario.lock.community.visitor.StateChangedEvent;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.KeyManageFragment;
import com.dorsario.lock.event.CouponReceivedEvent;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.events.wallet.BalanceRefreshEvent;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.share.ShareActivity;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.lock.statistic.PersonalStatisticFragment;
import com.dorsario.lock.user.house.bean.MeInfoBean;
import com.dorsario.lock.user.house.fragment.UserInfoFragment;
import com.dorsario.lock.user.integral.IntegralFragment;
import com.dorsario.lock.user.myorder.MyOrderFragment;
import com.dorsario.lock.user.records.ConsumptionFragment;
import com.dorsario.lock.user.view.PullScrollView;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;

public class MeFragment extends BaseFragment implements View.OnClickListener,TabContainerCallback, PullScrollView.OnScrollListener{
    /**
     * Request codes for logins started from onClick. onActivityResult matches on them to open the
     * screen the user tapped, but only once login returns RESULT_OK.
     */
    private static final int REQUEST_MY_BALANCE = 402;
    private static final int REQUEST_MY_WALLET = 403;
    private static final int REQUEST_MY_REPAIR_QUERY = 404;
    private static final int REQUEST_MY_RECORDS = 408;
    private static final int REQUEST_MY_VOUCHERS = 409;
    private static final int REQUEST_MY_PASS_CARD = 410;
    private static final int REQUEST_MY_ORDER = 411;
    private static final int REQUEST_MY_INTEGRAL = 412;

    int scrollY = 0;
    private TextView vouchersText;
    private TextView nameText;
    private TextView phoneText;
    private TextView scoreText;
    private TextView titleText;
    private ImageView avatarImage;

    /**
     * Last raw balance from getMyInfo, before it is rounded to two places for display and cache.
     */
    private double balance;
    /**
     * Voucher count last read from the cache or the server. Each voucher event reads the cache
     * again rather than trusting this field.
     */
    private int couponCount;
    /**
     * True while a reload is pending. While it
     * is true, refreshBalance returns at once. Only applyMeInfo clears it.
     */
    private boolean mBalance;
    /**
     * Time of the last applied getMyInfo answer. It starts at 0, so the first refreshBalance that
     * finds an empty or zero cache always passes its interval check.
     */
    private long lastBalanceTime;
    /**
     * Profile carried by the latest UserEvent, set only in onUserUpdated.
     */
    private DBUser currentUser;
    private TextView balanceText;

    private View keysView;
    private View passRecordsView;
    private View orderView;
    private View braceletView;
    private View repairQueryView;
    private View settingsView;
    private View helpView;
    private View shareView;


    /**
     * Registered in onViewCreated and removed in onDestroyView, so it listens to preferences only
     * while the view exists.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new IntegralPrefListener(this);
    private NestedScrollView scrollView;
    View titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no preference callback reaches views
        // that have been destroyed.
        AppPreferences.initSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same transparent style is applied again in onStateChanged each time the tab
        // container reports a change.
        StatusBarUtils.setStatusBarStyle(getActivity(),true,true, R.color.ease_transparent);
        // This path hands the getMyInfo answer to onMeInfoLoaded, not applyMeInfo, so it leaves
        // mBalance, the cache and the views as they were.
        subscribeEvent(NavigationParams.class, event -> sendRequest(ApiClient
                        .getInstance().getHomeApi().getMyInfo(0),
                this::onMeInfoLoaded));
        // Views are found before the handlers below are subscribed, since each handler writes to
        // them.
        initViews(view);
        subscribeEvent(LoginBeanHolder.class, this::onLoginInfo);
        subscribeEvent(LogoutEvent.class, this::onLogout);
        subscribeEvent(UserEvent.class, this::onUserUpdated);
        subscribeEvent(CouponReceivedEvent.class, event -> onVoucherAdded());
        subscribeEvent(NoOpCouponCallback.class, event -> onVoucherRemoved());
        subscribeEvent(PropertyPlaceholder.class, event -> onBalanceChanged());
        subscribeEvent(StateChangedEvent.class, this::onVisitorChanged);
        // BalanceRefreshEvent and PropertyPlaceholder both end in getBalance, which asks the
        // server whatever the cache or mBalance hold.
        subscribeEvent(BalanceRefreshEvent.class, event -> getBalance());
        AppPreferences.initSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void setTextSafe(TextView textView, String value) {
        textView.setText(value);
    }


    /**
     * Finds every view and wires the clickable rows to onClick. It ends with refreshUserInfo,
     * which needs nameText, phoneText, avatarImage and the three counter views already assigned.
     */
    private void initViews(View view){
        titleBar = view.findViewById(R.id.view_title_bar);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        titleBar.setVisibility(View.GONE);
        initTitleBar();

        scrollView = (NestedScrollView) view.findViewById(R.id.view_scroll);
        scrollView.setOnScrollChangeListener(new TitleScrollListener(this,titleView));

        nameText = (TextView) view.findViewById(R.id.tv_my_name);
        phoneText = (TextView) view.findViewById(R.id.tv_my_phone);
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        view.findViewById(R.id.view_user_name).setOnClickListener(this);
        view.findViewById(R.id.view_my_base_info).setOnClickListener(this);
        // Shows the cached nickname, or a fixed default when none is stored, at once.
        // refreshUserInfo may replace it with the database value once the user row loads.
        nameText.setText(AppPreferences.getUserNickname(getContext()) == null ? "小T" : AppPreferences.getUserNickname(getContext()));


        scoreText = (TextView) view.findViewById(R.id.tv_score);
        balanceText = (TextView) view.findViewById(R.id.tv_balance);
        vouchersText = (TextView) view.findViewById(R.id.tv_vouchers);
        view.findViewById(R.id.view_score).setOnClickListener(this);
        view.findViewById(R.id.view_balance).setOnClickListener(this);
        view.findViewById(R.id.view_vouchers).setOnClickListener(this);
        view.findViewById(R.id.view_check_my_wallet).setOnClickListener(this);

        // These casts need the layout to declare each id as a RelativeLayout, or a
        // ClassCastException is thrown. settingsView is not cast, so any view type works for it.
        keysView = (RelativeLayout) view.findViewById(R.id.view_keys);
        passRecordsView = (RelativeLayout) view.findViewById(R.id.view_pass_records);
        orderView = (RelativeLayout) view.findViewById(R.id.view_order);
        braceletView = (RelativeLayout) view.findViewById(R.id.view_bracelet);
        repairQueryView = (RelativeLayout) view.findViewById(R.id.view_repair_query);
        helpView = (RelativeLayout)view.findViewById(R.id.view_help);
        shareView = (RelativeLayout)view.findViewById(R.id.view_share);
        settingsView = view.findViewById(R.id.view_settings);

        keysView.setOnClickListener(this);
        passRecordsView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        braceletView.setOnClickListener(this);
        repairQueryView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        refreshUserInfo();
    }
    /**
     * Builds a web-page share model from two string resources, the launcher icon and a fixed
     * download link. It then opens ShareActivity with that model and reports the tap.
     */
    private void  shareApp(){
        String title = getString(R.string.recommend_a_particularly_useful_APP);
        String content = getString(R.string.tsl_advantage);
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher );
        OriginalShareModel model = ShareModelHelper.createShareModel(ShareManager.Type.WEB_PAGE, title, content, "http://webapp.download.example/go/download_app",bitmap,getContext());
        ShareActivity.start(getActivity(),model);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPersonalCenter,TrackingLabels.ShareWithFriends);
    }

    /**
     * The back arrow is made INVISIBLE rather than GONE, so it keeps its space and the title does
     * not shift sideways.
     */
    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleText = (TextView) titleBar.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.my_title));
        titleText.setTextColor(Color.BLACK);
        titleBar.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
    }

    /**
     * Zeroes the three counters on screen and writes "0.00" to the money cache. The voucher and
     * score caches are not written here. With money cached at 0, the next refreshBalance takes its
     * reload path instead of showing the cache.
     */
    private void resetBalanceViews() {
        setTextSafe(balanceText, "0.00");
        setTextSafe(scoreText, "0");
        setTextSafe(vouchersText, "0");
        AppPreferences.setMoney(getContext(), "0.00");
        AppPreferences.setUpdates(getContext(),true);
    }


    /**
     * When logged in, it shows the cached score, asks the server for the balance, and loads the
     * user row by id. Its result callback then fills the circle-cropped avatar, the nickname or
     * the init_name string, and the formatted phone. When logged out, it shows the default avatar
     * and the login/register prompt, hides the phone, clears the new-visitor flag and posts a
     * logged-out visitor event.
     */
    private void refreshUserInfo() {
        if (SessionHelper.isLoggedIn(getContext())) {
            showScore(AppPreferences.getIntegralValue(getActivity()));
            String userId = SessionHelper.getCurrentUserId(getContext());
            getBalance();
            // The first lambda returns the DBUser for userId, and only the second writes the
            // views. The null third argument passes no error handler.
            executeUITask(() -> DatabaseManager.getInstance(getContext())
                            .getUserDao()
                            .load(userId),
                    user -> {
                        DrawableRequestBuilder requestBuilder = Glide.with(this)
                                .load(user.getAvatar());
                        requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                        requestBuilder.placeholder(R.drawable.default_avatar_l);
                        requestBuilder.into(avatarImage);
                        String nickName = user.getNickName();
                        boolean isEmpty = TextUtils.isEmpty(nickName) || nickName.length() == 0;
                        if (!isEmpty) {
                            nameText.setText(user.getNickName());
                        } else {
                            nameText.setText(getString(R.string.init_name));
                        }
                        String phone = user.getPhone();
                        phoneText.setText(PasswordCrypto.formatPhone(phone));
                    }, null);
        } else {
            DrawableRequestBuilder requestBuilder = Glide.with(this)
                    .load(R.drawable.default_avatar_l);
            requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            requestBuilder .into(avatarImage);
            nameText.setText(R.string.my_login_register);
            phoneText.setVisibility(View.INVISIBLE);
            AppPreferences.setNewVisitor(getActivity(), false);
            // This fragment receives this event too, through onVisitorChanged, whose body is
            // empty.
            EventBus.getDefault().post(new StateChangedEvent(false));
        }
    }

    /**
     * Caps the displayed score. For example, 12345 shows as "9999+", while 9999 or less shows as
     * the plain number, so 500 shows as "500".
     */
    final void showScore(int score) {
        if (score > 9999) {
            scoreText.setText(9999 + "+");
        } else {
            scoreText.setText("" + score);
        }
        setTextSafe(scoreText, scoreText.getText().toString());
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTabScrolled() {

    }

    // Shows the cached values when all are non-zero, otherwise reloads once the interval has passed.
    private void refreshBalance(long interval){
        if (mBalance) {
            return;
        }
        // A negative interval means the 12-hour default of 43,200,000 ms. Both onStateChanged and
        // onLoginInfo pass -1.
        if (interval < 0) {
            interval = DateUtils.HOUR_IN_MILLIS*12;

        }
        // Only an empty money string takes this branch, because the voucher and score ints turned
        // to text are never empty. For example, with money "" and lastBalanceTime 0, the elapsed
        // time exceeds 12 hours, so mBalance is set and the request goes out.
        if (TextUtils.isEmpty(AppPreferences.getMoney(getContext()))
                || TextUtils.isEmpty(AppPreferences.getVouchers(getContext()) + "")
                || TextUtils.isEmpty(AppPreferences.getIntegralValue(getContext()) + "")) {
            if (System.currentTimeMillis() - lastBalanceTime > interval) {
                // Set before the request, so calls arriving while it is in flight return at the
                // top.
                mBalance = true;
                getBalance();
            }
        } else {
            try {
                // A money string that is not a number throws NumberFormatException. The catch
                // below turns that into a direct getBalance without setting mBalance.
                double money = Double.parseDouble(AppPreferences.getMoney(getContext()));
                int vouchers = AppPreferences.getVouchers(getContext());
                int score = AppPreferences.getIntegralValue(getActivity());
                // Any zero cached value leaves the views untouched and reloads once the interval
                // has passed, as for an empty cache.
                if (money == 0 || vouchers == 0
                        || score == 0) {
                    if (System.currentTimeMillis() - lastBalanceTime > interval) {
                        mBalance = true;
                        getBalance();
                    }
                } else {
                    // Money is shown as the stored text, for example "12.50", rather than the
                    // parsed double, which keeps the two decimal places applyMeInfo wrote.
                    String myMoney = AppPreferences.getMoney(getContext());
                    setTextSafe(balanceText, "" + myMoney);
                    int myVouchers = AppPreferences.getVouchers(getContext());
                    setTextSafe(vouchersText, "" + myVouchers);
                    showScore(score);
                }
            } catch (Exception e) {
                getBalance();
            }
        }
    }

    @Override
    public void onStateChanged(boolean show) {
        StatusBarUtils.setStatusBarStyle(getActivity(),true,true, R.color.ease_transparent);
        if (SessionHelper.isLoggedIn(getContext())) {
            refreshBalance(-1);
        }
    }

    @Override
    public void onDismiss() {

    }

    public void onBalanceChanged() {
        getBalance();
    }

    /**
     * Adds one to the cached voucher count, stores it and shows it; a cache of 2 becomes 3. The
     * server is not asked.
     */
    public void onVoucherAdded() {
        couponCount = AppPreferences.getVouchers(getContext());
        int count = couponCount + 1;
        AppPreferences.setVouchers(getContext(), count);
        setTextSafe(vouchersText,"" + count);
    }

    /**
     * Takes one off the cached count without going below zero; 3 becomes 2. At 0 nothing is
     * written and the view keeps its text.
     */
    public void onVoucherRemoved() {
        couponCount = AppPreferences.getVouchers(getContext());
        int count = couponCount;
        if (count > 0) {
            --count;
            AppPreferences.setVouchers(getContext(), count);
            setTextSafe(vouchersText, "" + count);
        }
    }

    /**
     * Asks the server every time it is called. Success goes to applyMeInfo; a failure only shows
     * an error toast.
     */
    public void getBalance(){
        sendRequest(ApiClient
                        .getInstance().getHomeApi().getMyInfo(0),
                bean -> applyMeInfo(bean),
                e -> {
                    ToastUtil.showError(e,getContext());
                });
    }

    /**
     * Clears mBalance and stamps lastBalanceTime first, so refreshBalance can act again from now
     * on. The balance is rounded half-up to two places through BigDecimal, so 3.5 becomes "3.50",
     * and that text is both cached and shown. The score is written to the cache but not to
     * scoreText here, while the voucher count is cached and shown.
     */
    private void applyMeInfo(MeInfoBean bean){
        mBalance = false;
        lastBalanceTime = System.currentTimeMillis();
        balance = bean.balance;
        BigDecimal bigDecimal = new BigDecimal(balance);
        bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
        String myMoney = bigDecimal.toString();
        AppPreferences.setMoney(getContext(), myMoney);
        AppPreferences.setIntegralValue(bean.score, getActivity());
        setTextSafe(balanceText, "" + (bigDecimal));

        couponCount = bean.couponeCount;
        AppPreferences.setVouchers(getContext(), couponCount);
        setTextSafe(vouchersText, "" + couponCount);
        onMeInfoLoaded(bean);
    }

    public void onVisitorChanged(StateChangedEvent event) {
    }

    private void onMeInfoLoaded(MeInfoBean bean) {

    }

    /**
     * Runs refreshUserInfo first, then zeroes the balance views and money cache. Last, it clears
     * the stored car, the access token with user id, and the key text list.
     */
    private void onLogout(LogoutEvent event) {
        refreshUserInfo();
        resetBalanceViews();
        AppPreferences.clearMyCar(getContext());
        AppPreferences.clearAccessTokenAndUserId(getContext());
        AppPreferences.setKeyTextList(getContext(), "");
    }

    /**
     * Fills the avatar, name and phone from the login answer at once, and stores the nickname for
     * initViews to use next time. It then refreshes the balance under the 12-hour default and
     * shows the cached score. The closing refreshUserInfo reloads the user row and may overwrite
     * these views with the stored profile.
     */
    private void onLoginInfo(LoginBeanHolder holder) {
        DrawableRequestBuilder requestBuilder = Glide.with(this)
                .load(holder.loginBean.photoUrl);
        requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        requestBuilder.placeholder(R.drawable.default_avatar_l);
        requestBuilder.into(avatarImage);
        nameText.setText(TextUtils.isEmpty(holder.loginBean.nickName)
                ? getString(R.string.init_name) : holder.loginBean.nickName);
        AppPreferences.setUserNickname(getContext(),holder.loginBean.nickName);
        refreshBalance(-1);
        // Needed because the logged-out branch of refreshUserInfo hides the phone, and its
        // logged-in branch never makes it visible again.
        phoneText.setVisibility(View.VISIBLE);
        String number = holder.loginBean.phoneNumber;
        phoneText.setText(PasswordCrypto.formatPhone(number));
        showScore(AppPreferences.getIntegralValue(getActivity()));
        refreshUserInfo();
    }

    /**
     * Keeps the event's user in currentUser and reloads the avatar. The name changes only when the
     * new nickname is non-empty, so an empty one leaves the old name shown.
     */
    private void onUserUpdated(UserEvent event) {
        currentUser = event.user;
        DrawableRequestBuilder requestBuilder = Glide.with(this)
                .load(currentUser.getAvatar());
        requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        requestBuilder.placeholder(R.drawable.default_avatar_l);
        requestBuilder.into(avatarImage);
        if (!TextUtils.isEmpty(currentUser.getNickName())) {
            String userName = (currentUser.getNickName().length() == 0)
                    ? getString(R.string.init_name) : currentUser.getNickName();
            nameText.setText(userName);
        }
    }

    @Override
    public void onClick(View v){
        boolean isLogin = SessionHelper.isLoggedIn(getContext());
        switch (v.getId()){
            case R.id.tv_pass_card:
                if (isLogin) {
                    MyCredentialFragment.start(getActivity());
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPersonalCenter,TrackingLabels.MyPass);
                } else {
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_PASS_CARD);
                }
                break;
            case R.id.view_my_base_info:
            case R.id.view_user_name:
                if(SessionHelper.isLoggedIn(getContext())) {
                    UserInfoFragment.start(getActivity(), SessionHelper.getCurrentUserId(getActivity()),false);
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPersonalCenter,TrackingLabels.MySpace);
                }else{
                    LoginFragment.start(getContext());
                }
                break;
            case R.id.view_score:
                // 积分
                if (isLogin) {
                    IntegralFragment.start(this);
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPersonalCenter,TrackingLabels.Points);
                } else {
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_INTEGRAL);
                }
                break;
            case R.id.view_balance:
                if (isLogin) {
                    AmountFragment.start(getContext());
                    StatsReporter.reportEventValue(getActivity(),TrackingLabels.ClickPersonalCenter,TrackingLabels.AccountBalance);
                } else {
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_BALANCE);
                }

                break;
            case R.id.view_vouchers:// 优惠券
                if (isLogin) {
                    ValidCouponListFragment.launch(getContext());
                    StatsReporter.reportEventValue(getActivity(),TrackingLabels.ClickPersonalCenter,TrackingLabels.Voucher);
                } else {
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_VOUCHERS);
                    StatsReporter.reportEventValue(getActivity(), "View_Login","代金券（我的）");
                }
                break;
            case R.id.view_check_my_wallet:
                if (isLogin) {
                    WalletFragment.startWithFragment(getContext(), WalletFragmentNew.class);
                    StatsReporter.reportEventValue(getActivity(),TrackingLabels.ClickPersonalCenter,TrackingLabels.MyWallet);
                } else {
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_WALLET);
                }
                break;
            case R.id.view_keys:
                KeyManageFragment.openKeyList(getContext());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPersonalCenter,TrackingLabels.MyKeys);
                break;
            case R.id.view_pass_records:
                if(isLogin){
                    PersonalStatisticFragment.launch(getContext());
                    StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickPersonalCenter,TrackingLabels.PassStatistics);
                }else{
                    LoginFragment.startForResultNoExtras(this,REQUEST_MY_RECORDS);
                    StatsReporter.reportEventValue(getActivity(), "View_Login","通行（我的）");
                }
                break;
            case R.id.view_order:
                if(isLogin){
                    MyOrderFragment.start(getContext());
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPersonalCenter,TrackingLabels.MyOrders);
                }else{
                    LoginFragment.startForResultNoExtras(this,REQUEST_MY_ORDER);
                    StatsReporter.reportEventValue(getActivity(), "View_Login","我的订单");
                }
                break;
            case R.id.view_bracelet:
                BraceletInfoFragment.start(getContext());
                break;
            case R.id.view_repair_query:
                if(isLogin){
                    QueryFragment.launch(getContext());
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPersonalCenter,TrackingLabels.RepairQuery);
                }else{
                    LoginFragment.startForResultNoExtras(this, REQUEST_MY_REPAIR_QUERY);
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "View_Login","我的（报修查询）");
                }
                break;
            case R.id.view_help:
                WebViewFragment.start(ApiClient.STATIC_BASE_URL + "/projects/Help/indexTJ.html", getActivity());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickPersonalCenter,TrackingLabels.HelpCenter);
                break;
            case R.id.view_share:
                shareApp();
                break;
            case R.id.view_settings:
                SettingFragment.start(getContext());
                AppPreferences.setUpdates(getContext(),true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MY_BALANCE:
                AmountFragment.start(getContext());
                break;
            case REQUEST_MY_WALLET:
                WalletFragment.startWithFragment(getContext(), WalletFragmentNew.class);
                break;
            case REQUEST_MY_REPAIR_QUERY:
                QueryFragment.launch(getContext());
                break;
            case 405:
                FeedbackFragment.start(getContext());
                break;
            case 406:
                SystemMessageFragment.start(getContext());
                break;
            case 407:
                ConsumptionFragment.start(getContext());
                break;
            case REQUEST_MY_RECORDS:
                PersonalStatisticFragment.launch(getContext());
                StatsReporter.reportEventValue(getActivity(),TrackingLabels.ViewLifeStatistics,TrackingLabels.PassStatisticsMine);
                break;
            case REQUEST_MY_VOUCHERS:
                ValidCouponListFragment.launch(getContext());
                break;
            case REQUEST_MY_PASS_CARD:
                MyCredentialFragment.start(getActivity());
                break;
            case REQUEST_MY_INTEGRAL:
                IntegralFragment.start(this);
                StatsReporter.reportEventValue(getActivity(),TrackingLabels.ClickScore,TrackingLabels.ScoreEntry);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {

    }
}
