/*
 * Fragment that inflates the fragment_custom_view layout without attaching it to the container,
 * because the fragment manager attaches the returned view, and then, after the base class setup,
 * looks up its CalendarView.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.CalendarView;
import com.dorsario.tjjrj.R;

public class UiFragment extends BaseFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_custom_view, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    CalendarView calendarView = view.findViewById(R.id.calendar_view);
  }
}
