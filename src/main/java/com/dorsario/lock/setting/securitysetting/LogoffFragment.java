/*
 * Account cancellation screen. initViews shows the current user's masked phone number from the
 * local user table, highlights the notice title in the agreement text and wires the button and
 * text. The button asks for confirmation, then calls unregisterAccount. On success,
 * logoutAndClearKeys runs as a background task. Its completion clears the stored lock keys, logs
 * out of ImManager, updates preferences, opens MainActivity with action.login and finishes this
 * activity. Tapping the agreement text opens the bundled notice page.
 */
package com.dorsario.lock.setting.securitysetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 *
 * 注销
 *
 */
public class LogoffFragment extends BaseFragment implements
  View.OnClickListener {

  public static void start(Context context) {
      Intent intent = TitleBarFragmentActivity.createIntent(context,
              context.getString(R.string.my_setting_clean), null,
          LogoffFragment.class);

      context.startActivity(intent);
  }

  private CommonListItemView phoneItem;
  private HaloButton changeButton;
  private TextView privacyText;

  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_logoff, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews(view);
  }

  public void initViews(View view) {
    phoneItem = (CommonListItemView) view.findViewById(R.id.rl_security_phone);

    changeButton = (HaloButton) view.findViewById(R.id.btn_security_phone_change);

    privacyText = (TextView) view.findViewById(R.id.tv_user_privacy);

    changeButton.setEnabled(true);
    changeButton.setStatus(0);

    SpannableStringBuilder builder = new SpannableStringBuilder(
        "注销即代表已同意《云杉湖社区注销须知》，注销成功后，支持云杉湖社区账户的多项产品与服务将无法使用此账户");
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);

    // Index 8 is the opening bracket after the first eight characters. The nine-character title
    // and the closing bracket fill indexes 9 to 18, so the exclusive end 19 colours exactly the
    // bracketed title. Any change to the text means recomputing both offsets.
    builder.setSpan(colorSpan, 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    privacyText.setText(builder);

    // The user id is read up front. The first lambda loads that user from the DAO, and the second
    // shows MessageStore's masked phone number for it.
    String userId = SessionHelper.getCurrentUserId(getContext());

    executeUITask(() -> {
      DBUser user = DatabaseManager.getInstance(getContext())
          .getUserDao().load(userId);

      return user;
    }, (user) -> phoneItem.setRightText(
            MessageStore.getMaskedPhone(user)), null);

    changeButton.setOnClickListener(this);
    privacyText.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
     switch(view.getId()) {
       case R.id.btn_security_phone_change:
         CommonDialog dialog = new CommonDialog(getActivity());

         dialog.setTitle("账户注销成功后，支持云杉湖社区账户登录的多项服务将会失效，是否进行注销账户？");
         // Only the OK action goes on to cancel the account; the cancel button just closes the
         // dialog.
         dialog.setOkButtonDismissing(R.string.logoff, dialogInterface -> {
           // Progress stays visible until the success chain finishes or the request fails, and
           // both paths dismiss it.
           showWaitingProgress();

           sendRequest(ApiClient.getInstance().getHomeApi().unregisterAccount(0),
               ret -> {
                       AppPreferences.getAccessToken(getContext());
                       AppPreferences.getUserId(getContext());

                       // logoutAndClearKeys reads the key list from LockDatabase, so it must run
                       // before clearLockKeys in the completion callback. The returned 0 only
                       // gives the callable a value.
                       executeBkgTask(RxFactory.fromCallable(() -> {
                         logoutAndClearKeys();
                         return 0;
                       }), (n) -> {
                           LockDatabase.getInstance().clearLockKeys();

                           ImManager.getInstance().logout(false, null);
                           AppPreferences.setLogoutToken(getContext(), "");
                           AppPreferences.setHasCloseGuide(getContext(), true);
                           dismissProgress();

                           // Hands control to MainActivity with action.login and closes this
                           // screen.
                           Intent intent = new Intent(getContext(), MainActivity.class);
                           intent.setAction("action.login");

                           getContext().startActivity(intent);
                           getActivity().finish();
                       }, null);
                     },
                     (e) -> {
                       // On failure nothing has been cleared locally. Progress is hidden and the
                       // error is passed to ToastUtil.
                       dismissProgress();
                       ToastUtil.handleError(e, getContext());
                     });
         });


         dialog.setCancelButton(R.string.cancel, null);

         dialog.show();
         break;

       case R.id.tv_user_privacy:
         // The notice is a local asset page shown in WebViewFragment with its own title.
         WebViewFragment.startWithTitle("file:///android_asset/xieyi/logoff.html", "云杉湖社区注销须知",
             getContext());
         break;
     }
  }
  /**
   * Removes the preference stored under each key's id; an empty key list skips the loop. It then
   * ends the session, posts LogoutEvent on the default EventBus and reports Click_Logout with the
   * application instance.
   */
  private void logoutAndClearKeys() {
    ArrayList<KeyBean> keys = LockDatabase.getInstance().getKeys();
    for (int i = 0; i < keys.size(); i++) {
      AppPreferences.clearPreference(getContext(), keys.get(i).id);
    }

    SessionHelper.logout(getContext());
    EventBus.getDefault().post(new LogoutEvent());
    StatsReporter.reportEvent(TerminusApplication.getInstance(), "Click_Logout");
  }


}
