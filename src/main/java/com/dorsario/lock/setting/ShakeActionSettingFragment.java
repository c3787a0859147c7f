/*
 * Screen for setting the shake action, opened for a result from ShakeFragment. When its view is
 * created, it sends ShakeService action.start with kind extra.pause and calls
 * ShakeHelper.markPending. Tapping the shake icon sends action.resume with kind extra.resume.
 * Saving returns RESULT_OK with no data and finishes. The caller then reads the level from
 * preferences and starts the service again.
 */
package com.dorsario.lock.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.shake.ShakeHelper;
import com.dorsario.lock.shake.service.ShakeService;
import com.dorsario.lock.views.CommonImageView;
import com.dorsario.tjjrj.R;

/**
 *
 * 摇一摇选择
 *
 */
public class ShakeActionSettingFragment extends BaseFragment {

  /**
   * Opens this fragment in a TitleBarFragmentActivity with the given title. The result arrives in
   * fragment.onActivityResult with requestCode, which ShakeFragment passes as 251.
   */
  public static void startForResult(Fragment fragment, int requestCode, String title) {
    Context context = fragment.getContext();
    Intent intent = TitleBarFragmentActivity.createIntent(context, title, null,
        ShakeActionSettingFragment.class);

    fragment.startActivityForResult(intent, requestCode);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_shake_action_setting,
        container, false);
    return view;
  }

  private CommonImageView shakeIconView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Intent intent = new Intent(getContext(), ShakeService.class);
    intent.setAction("action.start");
    intent.putExtra("extra.shake.kind", "extra.pause");
    getContext().startService(intent);

    // The title bar's Save button is the only path here that sets RESULT_OK. Leaving any other way
    // keeps the activity's default RESULT_CANCELED.
    getTitleBar().setRightTextButton(getString(R.string.save), view1 -> {
      saveAndFinish();
    });

    TextView descriptionView = (TextView) view.findViewById(R.id.tv_shake_description);

    shakeIconView = (CommonImageView) view.findViewById(R.id.iv_shake_icon);
    shakeIconView.setOnClickListener((v)-> resumeShakeService());

    TextView countView = (TextView) view.findViewById(R.id.tv_shake_count);

    refreshShakeState();
  }

  private void refreshShakeState() {
    ShakeHelper.getInstance().markPending();
  }

  private void saveAndFinish() {
    // Data is null, so the caller must read any change from shared state such as AppPreferences.
    getActivity().setResult(Activity.RESULT_OK, null);
    getActivity().finish();
  }

  private void resumeShakeService() {
    Intent intent = new Intent(getContext(), ShakeService.class);
    intent.setAction("action.resume");
    intent.putExtra("extra.shake.kind", "extra.resume");
    getContext().startService(intent);
  }
}
