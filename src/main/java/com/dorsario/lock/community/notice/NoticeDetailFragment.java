/*
 * Shows one DBAnnounce taken from the fragment arguments in fragment_notice_detail, with a bold
 * title, the signature, a formatted insert time and a body that scrolls.
 */
package com.dorsario.lock.community.notice;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class NoticeDetailFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_notice_detail, container, false);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    // Precondition: the arguments must hold a DBAnnounce under "extra.key_bean"; without it
    // announce is null and the title read below throws.
    DBAnnounce announce = getArguments().getParcelable("extra.key_bean");
    TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
    tv.getPaint().setFakeBoldText(true);
    tv.setText(announce.getTitle());
    ((TextView) rootView.findViewById(R.id.tv_signature)).setText(announce.getSignature());
    ((TextView) rootView.findViewById(R.id.tv_time)).setText(TimeFormatUtils.formatDate(announce.getInsertTime() * 1000L));
    tv = (TextView) rootView.findViewById(R.id.tv_content);
    tv.setText(announce.getContent());
    // ScrollingMovementMethod lets the body text scroll inside its own view when it is longer than
    // the view.
    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
  }
}
