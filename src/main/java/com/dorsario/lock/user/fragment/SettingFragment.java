/*
 * Builds the settings screen: binds each list item, restores three switches from AppPreferences
 * and writes them back on toggle, and routes taps to other screens by view id. A version check
 * shows a dialog that either opens a download page or reports that the app is up to date. Logging
 * out first asks for confirmation. It then clears per-key preferences and the session on a
 * background task, and only after that calls the server logout. Both the success and failure paths
 * end by logging out of instant messaging and relaunching MainActivity with the login action.
 */
package com.dorsario.lock.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.events.NewVersionEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.setting.AboutFragment;
import com.dorsario.lock.setting.NotifyFragment;
import com.dorsario.lock.setting.SecurityFragment;
import com.dorsario.lock.setting.ShakeFragment;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private CommonListItemView checkUpdates;
    private CommonListItemView about;
    private CommonListItemView userPrivacy;
    private CommonListItemView mNotification;
    private CommonListItemView prompt;
    private CommonListItemView mRecord;
    private CommonListItemView securitySetting;
    private CommonListItemView shake;
    private Button logoutButton;
    private CommonListItemView mNotify;
    private CommonListItemView calling;

    private CommonListItemView feedback;
    private CompoundButton.OnCheckedChangeListener emptyCheckedListener = (cb, value) -> {

    };

    /**
     * Opens a title-bar host activity that shows this fragment under the my_setting title.
     */
    public static void start(final Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context, context.getString(R.string.my_setting), null, SettingFragment.class
        ));
    }

    private void initViews(View view) {
        bindViews(view);
    }

    /**
     * Shows a progress indicator that both the success and error callbacks dismiss before doing
     * anything else, so it never stays up after the request ends.
     */
    private void checkForUpdates() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getLifePayApi().checkVersion(""),
                versionbean -> {
                    dismissProgress();
                    if (versionbean.isUpdate) {
                        // Remember the new version
                        AppPreferences.setUpdate(getActivity(), versionbean.currentVersion);
                        AppPreferences.setUpdates(getActivity(), false);
                        //通知界面更新“new”view
                        EventBus.getDefault().post(new NewVersionEvent());
                        CommonDialog dialog = new CommonDialog(getActivity());
                        dialog.setTitle(getString(R.string.discover_new_version));
                        dialog.setMessage(versionbean.description);
                        // Release notes are left-aligned because they usually span several lines.
                        dialog.getMessageView().setGravity(Gravity.LEFT);
                        // Tapping outside does not close the dialog, so the user has to choose
                        // update or cancel.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOkButtonDismissing(R.string.version_update_now, v -> {
                            // Open the download page
                            Uri uri;
                            // The direct download address wins; an empty or null one falls back to
                            // the HTML page address.
                            if (!TextUtils.isEmpty(versionbean.downloadAddress)) {
                                uri = Uri.parse(versionbean.downloadAddress);
                            } else {
                                uri = Uri.parse(versionbean.htmlAddress);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // startActivity throws when no app can handle the URI; the exception
                            // is caught and printed so the settings screen stays open.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        // The cancel button is handled by SettingClickListener, which gets a
                        // reference to this fragment.
                        dialog.setCancelButton(R.string.version_update_cancel, new SettingClickListener(this));
                        dialog.show();
                    } else {
                        ToastUtil.show(getString(R.string.is_last_version), getActivity());
                    }
                },
                t -> {
                    // Got a exception
                    dismissProgress();
                    ToastUtil.showError(t, getActivity());
                });
    }

    /**
     * Runs on a background task started from the logout dialog. For each key in the local lock
     * database it clears the preferences stored under that key's id, then ends the session, posts
     * LogoutEvent and reports the logout click.
     */
    private void clearUserData() {
        ArrayList<KeyBean> keys = LockDatabase.getInstance().getKeys();
        for (int i = 0; i < keys.size(); i++) {
            AppPreferences.clearPreference(getContext(), keys.get(i).id);
        }
        SessionHelper.logout(getContext());
        EventBus.getDefault().post(new LogoutEvent());
        //Tracking it.
        StatsReporter.reportEvent(TerminusApplication.getInstance(), "Click_Logout");
    }


    /**
     * Each switch gets its stored state before its change listener is attached, so restoring the
     * state does not write it back to preferences.
     */
    public void bindViews(View view) {
        feedback = view.findViewById(R.id.rl_my_feedback);
        securitySetting = view.findViewById(R.id.ll_setting_security);
        mNotification = view.findViewById(R.id.ll_setting_notification);
        prompt = view.findViewById(R.id.ll_setting_prompt);
        mRecord = view.findViewById(R.id.ll_setting_record);
        shake = view.findViewById(R.id.ll_setting_shake);
        about = view.findViewById(R.id.rl_setting_about);
        mNotify = view.findViewById(R.id.ll_setting_notify);
        checkUpdates = view.findViewById(R.id.check_for_updates);
        userPrivacy = view.findViewById(R.id.ll_user_privacy);
        calling = view.findViewById(R.id.rl_setting_calling);
        // A badge appears on the update item while preferences record a newer version than the
        // installed one.
        if (AppPreferences.hasNewerUpdate(getActivity())) {
            checkUpdates.showNewBadge();
        }
        mNotification.getSwitch().setCheckedImmediately(AppPreferences.isNotifySysMsg(getActivity()));
        mNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.setNotifySysMsg(getActivity(), isChecked);
        });
        mRecord.getSwitch().setCheckedImmediately(AppPreferences.isUserTime(getActivity()));
        mRecord.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.setUserTime(getActivity(), isChecked);
        });
        prompt.getSwitch().setCheckedImmediately(AppPreferences.isPromptOpenDoor(getActivity()));
        prompt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPreferences.setPromptOpenDoor(getActivity(), isChecked);
        });
        logoutButton = view.findViewById(R.id.btn_setting_logout);
        feedback.setOnClickListener(this);
        securitySetting.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        prompt.setOnClickListener(this);
        shake.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        checkUpdates.setOnClickListener(this);
        userPrivacy.setOnClickListener(this);
        about.setOnClickListener(this);
        mNotify.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        calling.setOnClickListener(this);
        // Logout visibility is decided once, when the views are bound; logging in or out later
        // does not change it here.
        if (!SessionHelper.isLoggedIn(getContext())) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setText(getString(R.string.login_out));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 500 opens the security settings; every other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            SecurityFragment.start(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        SessionHelper.isLoggedIn(getContext());
        // Items without a case, such as the notification, prompt and record switches, fall through
        // to default and do nothing on tap.
        switch (v.getId()) {
            case R.id.rl_my_feedback:
                FeedbackFragment.start(getContext());
                break;
            case R.id.ll_setting_security:
                SecurityFragment.start(getActivity());
                break;
            case R.id.ll_setting_shake:
                ShakeFragment.start(getActivity());
                break;
            case R.id.check_for_updates:
                // Check for updates
                checkForUpdates();
                break;
            case R.id.ll_user_privacy:
                // Opens a static privacy page under ApiClient's static base URL in the in-app web
                // view.
                WebViewFragment.start(ApiClient.STATIC_BASE_URL + "/projects/xieyi/yinsizhengceTJ.html", getContext());
                break;
            case R.id.rl_setting_about:
                // Open About app page
                AboutFragment.start(getActivity());
                break;
            case R.id.ll_setting_notify:
                NotifyFragment.start(getActivity());
                break;
            case R.id.rl_setting_calling:
                CallingSettingFragment.start(getContext());
                break;
            case R.id.btn_setting_logout:
                // This branch is reached when no session exists at tap time; the user is sent to
                // login instead of being asked to log out.
                if (!SessionHelper.isLoggedIn(getActivity())) {
                    LoginFragment.start(getContext());
                    break;
                }
                // Ask for logging out
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setTitle(getString(R.string.login_out_hint));
                dialog.setOkButtonDismissing(R.string.ok, view -> {
                    showWaitingProgress();
                    // The token and user id are captured before clearUserData runs, and the
                    // request and error callbacks below use these copies.
                    String token = AppPreferences.getAccessToken(getContext());
                    String userId = AppPreferences.getUserId(getContext());
                    // Local data is cleared off the main thread first; the returned 0 only gives
                    // the callable a value, and the server logout runs from its completion
                    // callback.
                    executeBkgTask(RxFactory.fromCallable(() -> {
                        clearUserData();
                        return 0;
                    }), ob -> {
                        sendRequest(ApiClient.getInstance().getHomeApi().logout(userId, token), count -> {
                            ImManager.getInstance().logout(false, null);
                            // Clear logout token
                            AppPreferences.setLogoutToken(getContext(), "");
                            AppPreferences.setHasCloseGuide(getContext(), true);
                            dismissProgress();
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.setAction("action.login");
                            getContext().startActivity(intent);
                            // Finishing the hosting activity removes the settings screen from the
                            // back stack after MainActivity starts.
                            getActivity().finish();
                        }, error -> {
                            ImManager.getInstance().logout(false, null);
                            // Save user id and token as logout token
                            AppPreferences.setLogoutToken(getContext(), userId + ":" + token);
                            dismissProgress();
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.setAction("action.login");
                            getContext().startActivity(intent);
                            getActivity().finish();
                        });
                    }, null);
                });
                dialog.setCancelButton(R.string.cancel, null);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and onViewCreated then binds it through
        // initViews.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
