/*
 * Click handler for one row of the shake-level popup. It keeps everything that
 * ShakeFragment.onLevelSelected needs and passes it along with the clicked view.
 */
package com.dorsario.lock.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public final class LevelClickListener implements View.OnClickListener {
  private final ShakeFragment fragment;
  private final LinearLayout layout;
  /**
   * This is the level stored when the popup opened, and it is used to clear that row. The clicked
   * row's own level is in its tag.
   */
  private final int level;
  private final RelativeLayout levelItem;
  private final PopupWindow popup;

  public LevelClickListener(final ShakeFragment fragment,
                            final LinearLayout linearLayout,
                            final int shakelevel,
                            final RelativeLayout relativeLayout,
                            final PopupWindow popup) {
    this.fragment = fragment;
    this.layout = linearLayout;
    this.level = shakelevel;
    this.levelItem = relativeLayout;
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.onLevelSelected(this.layout, this.level, this.levelItem,
      this.popup, view);
  }
}
