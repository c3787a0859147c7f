/*
 * Shows one DBAnnounce from the arguments in fragment_notice_detail with a bold title, the
 * signature, a formatted insert time and a scrollable body; start puts the item under
 * "extra.key_bean" and opens this fragment in a TitleBarFragmentActivity titled from
 * msg_notice_detail.
 */
package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

/**
 * 物业公告详情
 */
public class NoticeWuyeDetailFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_notice_detail, container, false);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    // Requires a DBAnnounce under "extra.key_bean", which start supplies; a missing one leaves
    // announce null.
    DBAnnounce announce = getArguments().getParcelable("extra.key_bean");
    TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
    tv.getPaint().setFakeBoldText(true);
    tv.setText(announce.getTitle());
    ((TextView) rootView.findViewById(R.id.tv_signature)).setText(announce.getSignature());
    ((TextView) rootView.findViewById(R.id.tv_time)).setText(TimeFormatUtils.formatDate(announce.getInsertTime() * 1000L));
    tv = (TextView) rootView.findViewById(R.id.tv_content);
    tv.setText(announce.getContent());
    // Lets the body scroll within its own view when it is longer than the space.
    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  public static void start(Context context, DBAnnounce temp) {
    Bundle bundle = new Bundle();
    // This key must match the one read in onViewCreated.
    bundle.putParcelable("extra.key_bean", temp);
    context.startActivity(TitleBarFragmentActivity.createIntent(context,
            context.getString(R.string.msg_notice_detail),
            bundle, NoticeWuyeDetailFragment.class));
  }
}
