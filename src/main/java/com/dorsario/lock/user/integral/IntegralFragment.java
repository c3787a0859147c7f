/*
 * Shows the current user's points screen and which point-earning tasks are done. onViewCreated
 * sets this fragment as the click handler for each row, fills in name, avatar and points from the
 * stored user, and then registers IntegralPreferenceListener so the points line follows later
 * changes to the stored value; onDestroy unregisters it. onActivityCreated fetches the task list,
 * caches it as JSON and passes it to refreshTasks, which greys out finished tasks and detaches
 * their click handlers. onClick routes each row to its screen.
 */
package com.dorsario.lock.user.integral;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.KeyApplyFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.house.fragment.UserInfoFragment;
import com.dorsario.lock.user.integral.bean.IntegralTaskBean;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.List;

public class IntegralFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so that IntegralPreferenceListener can rewrite the points text when the
     * stored value changes.
     */
    TextView pointsView;
    private ImageView avatarView;
    private TextView mUserName;


    /**
     * Kept in a field so the same instance can be unregistered in onDestroy. It also stays
     * reachable while registered, because SharedPreferences does not hold its listeners strongly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new IntegralPreferenceListener(this);

    public IntegralFragment() {
    }

    /**
     * Finished flags default to 0, so a task missing from the list counts as unfinished, and a
     * repeated id takes the value of its last bean. Task id 5 is marked as soon as it is seen,
     * while ids 3, 4 and 2 are only collected here. Views are looked up through the activity.
     */
    private void refreshTasks(List<IntegralTaskBean> beans) {
        int finishInfo = 0;
        int finishRegister = 0;
        int finishWorkOrder = 0;

        for (IntegralTaskBean bean : beans) {
            switch (bean.taskId) {
                case 3:
                    finishInfo = bean.isFinish;
                    break;
                case 4:
                    finishRegister = bean.isFinish;
                    break;
                case 2:
                    finishWorkOrder = bean.isFinish;
                    break;
                case 5:
                    // Marking a task done shows its finish mark, recolours its tag, hides its
                    // action text and removes the row's click handler so it can no longer be
                    // opened.
                    if (bean.isFinish == 1) {
                        getActivity().findViewById(R.id.new_user_finish).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.tv_integral_report_tag).setBackgroundColor(0xff888888);
                        getActivity().findViewById(R.id.tv_integral_report_action).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.new_user).setOnClickListener(null);
                    }
                    break;
            }
        }

        // the profile task counts as done only when all three sub-tasks are finished
        if (finishInfo == 1 && finishRegister == 1 && finishWorkOrder == 1) {
            // Example: isFinish values 1, 1 and 0 for ids 3, 4 and 2 leave finishWorkOrder at 0,
            // so this block is skipped and the row stays clickable.
            getActivity().findViewById(R.id.user_info_finish).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tv_integral_improve_tag).setBackgroundColor(0xff888888);
            getActivity().findViewById(R.id.tv_integral_improve_action).setVisibility(View.GONE);
            getActivity().findViewById(R.id.complete_user_info).setOnClickListener(null);
        }
    }

    /**
     * Opens this fragment inside CommonFragmentActivity with no title and no arguments, launched
     * from the given fragment's activity.
     */
    public static void start(Fragment fragment) {
        fragment.startActivity(CommonFragmentActivity.createIntent(fragment.getActivity(), null, null, IntegralFragment.class));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress shown here is dismissed in both the success callback and the error
        // callback.
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPropertyApi().getTaskList(""), list -> {
            dismissProgress();
            // The raw task list is cached as JSON under the key "IntegralFragment" before the
            // views are updated.
            CacheManager.getDefault().put("IntegralFragment"
                    , GsonHolder.getDefault().toJson(list));
            refreshTasks(list);
        }, e -> {
            e.printStackTrace();
            dismissProgress();
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every id handled here is registered in onViewCreated. The record,
        // door, profile and new-user rows also report a ClickScore event; the rule page and back
        // do not.
        switch (v.getId()) {
            case R.id.tv_integral_record:
                IntegralRecordFragment.start(getActivity());
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickScore, TrackingLabels.ScoreRecords);
                break;

            case R.id.open_door:
                DeepLinks.openMainTab(getActivity(), 0);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickScore, TrackingLabels.ScoreTasks);
                break;

            case R.id.tv_integral_rule:
                WebViewFragment.startWithTitle(ApiClient.STATIC_BASE_URL + "/userScore/indexTJ.html"
                        , getString(R.string.integral_rule), getActivity());
                break;

            case R.id.complete_user_info:
                UserInfoFragment.start(getActivity(),
                        SessionHelper.getCurrentUserId(getActivity()), false);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickScore, TrackingLabels.ScoreTasks);
                break;

            case R.id.new_user:
                KeyApplyFragment.start(getContext());
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ClickScore, TrackingLabels.ScoreTasks);
                break;

            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when this screen's window gains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integral, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onViewCreated.
        AppPreferences.initSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_integral_record).setOnClickListener(this);
        view.findViewById(R.id.tv_integral_rule).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);

        avatarView = (ImageView) view.findViewById(R.id.iv_integral_avatar);

        mUserName = (TextView) view.findViewById(R.id.tv_integral_username);
        pointsView = (TextView) view.findViewById(R.id.tv_integral);

        view.findViewById(R.id.complete_user_info).setOnClickListener(this);
        view.findViewById(R.id.open_door).setOnClickListener(this);
        view.findViewById(R.id.new_user).setOnClickListener(this);


        DBUser user = SessionHelper.getCurrentUser(getActivity());

        // With no stored user, the name, avatar and points keep their layout defaults.
        if (user != null) {
            // An empty nickname leaves the layout's default name in place.
            if (!TextUtils.isEmpty(user.getNickName())) {
                mUserName.setText(user.getNickName());
            }

            // Glide shows the default avatar until the image loads, then crops the result to a
            // circle using the shared bitmap pool.
            DrawableRequestBuilder builder = Glide.with(this).load(user.getAvatar());
            builder.placeholder(R.drawable.default_avatar_l);
            builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            builder.into(avatarView);

            pointsView.setText(getString(R.string.my_points) + ": " + AppPreferences.getIntegralValue(getActivity()));

        }

        // Registered after pointsView is assigned, since the listener writes to it.
        AppPreferences.initSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
