/*
 * Shows one Message from the arguments in fragment_notice_detail: the title comes from its message
 * object when there is one, the signature from the staff name, the time from createTime parsed
 * with Long.valueOf and scaled by 1000, and the body is rendered through RichText. start builds
 * the bundle and opens this fragment in a TitleBarFragmentActivity.
 */
package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.views.RichText;
import com.dorsario.tjjrj.R;

public class NoticeOfficeDetailFragment extends BaseFragment {
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_notice_detail, container, false);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    Message temp = getArguments().getParcelable("extra.key_bean");
    TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
    tv.getPaint().setFakeBoldText(true);
    // Prefers the nested message object's title and falls back to the message's own title when
    // that object is null.
    if (temp.getMessageObj() != null) {
      tv.setText(temp.getMessageObj().getTitle());
    } else {
      tv.setText(temp.getTitle());
    }

    // Stays an empty signature when no staff record is attached.
    String staff = "";
    if (temp.getMessageStaff() != null) {
      staff = temp.getMessageStaff().getName();
    }
    ((TextView) rootView.findViewById(R.id.tv_signature)).setText(staff);
    ((TextView) rootView.findViewById(R.id.tv_time)).setText(TimeFormatUtils.formatDate(Long.valueOf(temp.getCreateTime()) * 1000L));
    // The cast needs tv_content to be a RichText in this layout; setRichText renders the content
    // in place of plain setText.
    RichText rt = (RichText) rootView.findViewById(R.id.tv_content);
    rt.setRichText(temp.getContent());
  }

  public static void start(Context context, Message temp) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra.key_bean", temp);
    context.startActivity(TitleBarFragmentActivity.createIntent(context,
            context.getString(R.string.announcement_details),
            bundle, NoticeOfficeDetailFragment.class));
  }
}
