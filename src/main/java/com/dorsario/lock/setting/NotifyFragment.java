/*
 * Settings screen with a single switch. Toggling it shows or cancels the app's notification
 * through NotificationHelper, updates a status line, reports the choice to StatsReporter and saves
 * it with AppPreferences. start opens the screen in a TitleBarFragmentActivity titled from a
 * string resource.
 */
package com.dorsario.lock.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.tracking.StatsReporter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.shake.notify.NotificationHelper;
import com.dorsario.tjjrj.R;

public class NotifyFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CommonListItemView leaveItem;
    private TextView statusText;


    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context,
                context.getString(R.string.my_setting_notify),
                null,
                NotifyFragment.class));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view );
    }

    public void bindViews (View view) {
        leaveItem = (CommonListItemView) view.findViewById(R.id.rl_setting_notify_leave);
        // The initial state is read with isQuick, while onCheckedChanged stores the choice through
        // setQuickEnabled.
        leaveItem.getSwitch().setCheckedImmediately(AppPreferences.isQuick(getContext()));
        // The listener is attached after the initial state is set, so loading the preference does
        // not trigger the show or cancel path. statusText is bound right after, before any user
        // toggle can reach onCheckedChanged.
        leaveItem.setOnCheckedChangeListener(this);
        // statusText is not set from the stored value here, so it shows the layout's text until
        // the switch is first toggled.
        statusText = (TextView) view.findViewById(R.id.tv_about);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches report the same event name with a different fixed label. The preference is
        // written only after the notification has been shown or cancelled.
        if (isChecked) {
            NotificationHelper.showNotification(getContext());
            statusText.setText(R.string.my_setting_notify_closed);
            StatsReporter.reportEventValue(getContext(), "Click_open_Notification_bar", "开启");
        } else {
            NotificationHelper.cancelNotification(getContext());
            statusText.setText(R.string.my_setting_notify_opened);
            StatsReporter.reportEventValue(getContext(), "Click_open_Notification_bar", "关闭");
        }
        AppPreferences.setQuickEnabled(getContext(), isChecked);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
