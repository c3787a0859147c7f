/*
 * Hosts the shake settings screen: a level row, an action row, an accessibility row and a test
 * button. The level chosen in a bottom popup is stored in AppPreferences and passed to
 * ShakeManager. The stored level sets the rows' colours: level 1 is grey, and at view creation it
 * also disables the action row. The action row opens ShakeActionSettingFragment with request 251,
 * and the accessibility row opens system accessibility settings with 250. onActivityResult and
 * onResume refresh the rows afterwards. Level-row taps reach onLevelSelected through
 * LevelClickListener.
 */
package com.dorsario.lock.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.tracking.StatsReporter;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.shake.service.ShakeService;
import com.dorsario.tjjrj.R;

public class ShakeFragment extends BaseFragment implements
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  /**
   * Labels from the shake_level string array, indexed by the stored level. Every stored level must
   * be a valid index into this array.
   */
  private String[] levelValues;
  private CommonListItemView levelItem;
  private CommonListItemView actionItem;
  /**
   * Accessibility row. Below API 22 it is hidden, and its label is still updated but not shown.
   */
  private CommonListItemView decktopItem;

  /**
   * Uses plain startActivity, so nothing is returned to the caller.
   */
  public static void start(Context context) {
    Intent intent = TitleBarFragmentActivity.createIntent(context,
            context.getString(R.string.my_setting_shake), null,
            ShakeFragment.class);
    context.startActivity(intent);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_shake, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews(view);
  }

  /**
   * Builds a popup as wide as the window and as tall as the screen, marks the stored level's row
   * and shows it from the top-left of the window's root view.
   */
  private void showLevelPopup() {
    final PopupWindow popup;
    View parentView = getActivity().getWindow().getDecorView().getRootView();

    LayoutInflater inflater = LayoutInflater.from(getContext());
    View layoutView = inflater.inflate(R.layout.ppw_choose_shake_level, null);
    int height = DensityUtil.getScreenHeight(getContext());
    final int width = ViewGroup.LayoutParams.MATCH_PARENT;
    final int shakelevel = AppPreferences.getShakeLevel(getContext());

    popup = new PopupWindow(layoutView, width, height);

    LinearLayout linearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_choose_level);

    int count = linearLayout.getChildCount();
    for (int i = 0; i < count; i++) {
      View view = linearLayout.getChildAt(i);
      if (view instanceof RelativeLayout) {
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // Rows are expected at even child indexes with one other view between each, so the row at
        // child index i carries level i / 2. For example, child 4 gets tag 2, and stored level 2
        // matches index 2 * 2 = 4.
        relativeLayout.setTag(Integer.valueOf(i / 2));
        // Each listener captures the level stored when this popup opened. The popup is dismissed
        // after one selection, and the next showLevelPopup builds new listeners with the new
        // level.
        relativeLayout.setOnClickListener(new LevelClickListener(this,
            linearLayout, shakelevel, relativeLayout, popup));
        // The current row is made non-clickable so tapping it again does nothing, and its second
        // child is shown. Every other row hides its second child.
        if (shakelevel * 2 == i) {
          relativeLayout.setClickable(false);
          relativeLayout.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
          relativeLayout.setClickable(true);
          relativeLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        }
      }
    }

    View cancelView = layoutView.findViewById(R.id.tv_cancel);
    cancelView.setOnClickListener((v) -> popup.dismiss());
    popup.setAnimationStyle(R.style.BottomDialogAnimation);

    // A transparent background together with the focusable and outside-touchable settings lets a
    // touch outside the popup, or the back key, dismiss it.
    popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    popup.setTouchable(true);
    popup.setFocusable(true);
    popup.setOutsideTouchable(true);
    popup.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, 0);
  }


  /**
   * Clears the row at child index shakelevel * 2, the level stored when the popup opened. It then
   * reads the new level from the tapped row's tag, persists it and passes it to ShakeManager.
   * Finally it updates the level text, dismisses the popup and marks the tapped row. The tapped
   * row is never the current one, because that row was made non-clickable.
   */
  public void onLevelSelected(final LinearLayout linearLayout, final int shakelevel, final RelativeLayout relativeLayout, final PopupWindow popup, final View view) {
    RelativeLayout viewBefore = (RelativeLayout) linearLayout.getChildAt(shakelevel * 2);
    viewBefore.setClickable(true);
    viewBefore.getChildAt(1).setVisibility(View.INVISIBLE);
    int level = (Integer) relativeLayout.getTag();
    AppPreferences.setShakeLevel(getContext(), level);
    ShakeManager.getInstance(getContext()).setSensorState(level);
    // Level 1 is drawn in grey and any other level in black, matching initViews.
    levelItem.setRightText(levelValues[level], level == 1 ? "#97979797" : "#ff000000");
    popup.dismiss();
    relativeLayout.setClickable(false);
    relativeLayout.getChildAt(1).setVisibility(View.VISIBLE);
  }

  public void initViews(View view) {
    Activity activity = getActivity();
    activity.findViewById(android.R.id.content).
        addOnLayoutChangeListener(new ContentLayoutChangeListener(this));

    levelValues = getResources().getStringArray(R.array.shake_level);

    levelItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_level);
    int value = AppPreferences.getShakeLevel(getContext());
    levelItem.setRightText(levelValues[value], value == 1 ? "#97979797" : "#ff000000");
    // selected is true for every level except 1, and only then is the action row black and
    // clickable.
    boolean selected = value != 1;
    levelItem.setOnClickListener(this);

    actionItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_action);
    actionItem.setTextColor(selected ? 0xff000000
        : getResources().getColor(R.color.light_gray));
    actionItem.setOnClickListener(this);
    actionItem.setClickable(selected);

    decktopItem = (CommonListItemView) view.findViewById(R.id.rl_setting_shake_desctop);

    decktopItem.setOnClickListener(this);

    View helpDesc = view.findViewById(R.id.tv_help_description);

    // Below API 22 (LOLLIPOP_MR1), the accessibility row and its help text are hidden. From 22 on,
    // the row shows open in black or closed in grey, depending on ShakeManager's accessibility
    // check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
      decktopItem.setVisibility(View.GONE);
      helpDesc.setVisibility(View.GONE);
    } else {
      helpDesc.setVisibility(View.VISIBLE);
      if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext()))
        decktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
      else
        decktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");

      decktopItem.setVisibility(View.VISIBLE);
    }

    view.findViewById(R.id.bt_test_shake).setOnClickListener(new SensitivityClickListener(this));
  }

  /**
   * Chooses action.start or action.stop from the new state and sends it with the same startService
   * call. Only enabling is reported to StatsReporter.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
    Intent intent = new Intent(getContext(), ShakeService.class);
    if (newState) {
      intent.setAction("action.start");
      getContext().startService(intent);
      StatsReporter.reportEventValue(getContext(), "Shake_to_openDoor", "开启摇一摇开锁功能");
    } else {
      intent.setAction("action.stop");
      getContext().startService(intent);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_setting_shake_level:
        showLevelPopup();
        break;

      case R.id.rl_setting_shake_action:
        // Request codes 251 here and 250 below must match the branches in onActivityResult.
        ShakeActionSettingFragment.startForResult(this, 251, getString(R.string.my_reset_shake_action));
        break;

      case R.id.rl_setting_shake_desctop:
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 250);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled. ShakeActionSettingFragment sets it on save, so backing out of
    // that screen skips the restart below.
    if (resultCode == Activity.RESULT_OK) {
       if (requestCode == 250) {
         if (decktopItem.getVisibility() == View.VISIBLE) {
           if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext()))
             decktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
           else
             decktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");
         }
       } else if (requestCode == 251) {
         // The level is re-read from preferences because the action screen returns no data. The
         // action row is then re-enabled, and ShakeService is started with kind extra.start.
         int level = AppPreferences.getShakeLevel(getContext());
         levelItem.setRightText(levelValues[level], level == 1 ? "#97979797" : "#ff000000");
         actionItem.setTextColor(0xff000000);
         actionItem.setClickable(true);
         Intent intent = new Intent(getContext(), ShakeService.class);
         intent.setAction("action.start");
         intent.putExtra("extra.shake.kind", "extra.start");
         getContext().startService(intent);
       }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshes the accessibility label every time the screen resumes. This covers the return from
    // system settings whatever result code arrived.
    updateAccessibilityEntry();
  }

  void updateAccessibilityEntry() {
      if (ShakeManager.getInstance(getContext()).isAccessibilityEnabled(getContext()))
        decktopItem.setRightText(getString(R.string.setting_help_open), "#ff000000");
      else
        decktopItem.setRightText(getString(R.string.setting_help_close), "#97979797");
  }
}
