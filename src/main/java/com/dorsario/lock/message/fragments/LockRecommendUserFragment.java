/*
 * Lets the user pick a message recipient for a key and returns that user to the caller. start
 * opens this screen for a result, with the key in its arguments, and onCreate reads the key back.
 * Both request methods send the key's id, mac and type to getUserList and route the response to
 * onDataLoaded or handleLoadError. The list shows recent users under named groups, below a header
 * offering the phone book or manual phone entry. A tapped user, a picked contact or a typed phone
 * all end in finishWithUser.
 */
package com.dorsario.lock.message.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.bumptech.glide.load.Transformation;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.fragments.SingleEditorFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.bean.RecentUserBean;
import com.dorsario.lock.message.cell.RecentUserCell;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.MessageService;
import com.dorsario.tjjrj.R;

import chat.redpacket.AvatarTransformation;

/**
 * 推荐给用户Fragment
 */
public class LockRecommendUserFragment extends PullToRefreshExpandListFragment<NamedItem<RecentUserBean>>
        implements ExpandableListView.OnChildClickListener, View.OnClickListener {
    /**
     * Read from the arguments in onCreate and used by every request, so requests assume onCreate
     * has run.
     */
    private KeyBean mKey;

    /**
     * Puts the user under extra.user with RESULT_OK and finishes the host activity, so the
     * starter's onActivityResult receives it.
     */
    private void finishWithUser(DBUser user) {
        Intent data = new Intent();
        data.putExtra("extra.user", user);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * The key travels as the extra.key_bean argument, and the title is the add_receiver string.
     * The caller's requestCode comes back with the result.
     */
    public static void start(Activity activity, KeyBean key, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("extra.key_bean", key);
        final Intent intent = TitleBarFragmentActivity.createIntent(
                activity,
                activity.getString(R.string.add_receiver),
                args,
                LockRecommendUserFragment.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The cast requires the base class's list view to be a PinnedHeaderExpandableListView.
        return new RecommendUserAdapter((PinnedHeaderExpandableListView) getListView(), context);
    }


    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves this picker open, with nothing returned.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 100 and 101 are the codes onClick uses for the phone book and the phone editor. Either
        // way, the returned DBUser carries only a phone number.
        if (requestCode == 100) {
            ContactBean bean = data.getParcelableExtra("extra.contact");
            DBUser user = new DBUser();
            user.setPhone(bean.phone);
            finishWithUser(user);
        } else if (requestCode == 101) {
            String phone = data.getStringExtra("extra.content");
            DBUser user = new DBUser();
            user.setPhone(phone);
            finishWithUser(user);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent,
                                View v,
                                int groupPosition,
                                int childPosition,
                                long id) {
        // The tapped child becomes the result directly, and returning true marks the click as
        // handled.
        DBUser user = (DBUser) getListAdapter().getChild(groupPosition, childPosition);
        finishWithUser(user);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone_book:
                PhoneBookFragment.startPickerForFragment(this, 100);
                break;
            case R.id.ll_input_phone:
                SingleEditorFragment.startEditor(getString(R.string.input_phone),
                        null, InputType.TYPE_CLASS_PHONE, this, 101);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled by start, which stores the key under this same argument name.
        mKey = getArguments().getParcelable("extra.key_bean");
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetEmptyState();
        // 取消分割线
        ExpandableListView listView = getListView();
        listView.setChildDivider(null);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnChildClickListener(this);
        View header = View.inflate(getActivity(), R.layout.header_recommend_user, null);
        header.findViewById(R.id.ll_phone_book).setOnClickListener(this);
        header.findViewById(R.id.ll_input_phone).setOnClickListener(this);
        // The header is added unselectable, and its two rows send their clicks to onClick.
        listView.addHeaderView(header, null, false);
        view.setBackgroundResource(android.R.color.white);
        //只调整最顶部空出距离确定错误处理面板显示的位置
        getEmptyView().setErrorMarginTop(DensityUtil.dip2px(getActivity(), 96.0f));
    }

    @Override
    protected void requestRefreshData(int page) {
        MessageService userApi = ApiClient.getInstance().getUserApi();
        sendRequest(userApi.getUserList(mKey.id,
                MessageSyncManager.getKeyMac(mKey),
                mKey.type,
                null),
                this::onDataLoaded,
                this::handleLoadError);
    }

    @Override
    protected void requestPage(String token,
                               int pageNo,
                               int pageSize) {
        MessageService userApi = ApiClient.getInstance().getUserApi();
        sendRequest(userApi.getUserList(mKey.id,
                MessageSyncManager.getKeyMac(mKey),
                mKey.type,
                token),
                this::onDataLoaded,
                this::handleLoadError);
    }


    private class RecommendUserAdapter extends GroupedExpandableAdapter<RecentUserBean> {
        /**
         * One transformation is created per adapter and shared by every child row bind.
         */
        private Transformation<Bitmap> transformation;

        public RecommendUserAdapter(PinnedHeaderExpandableListView listView,
                                    Context context) {
            super(listView, context);
            transformation = new AvatarTransformation(context);
        }

        @Override
        protected void bindChildView(View view,
                                     int groupPosition,
                                     int childPosition,
                                     boolean isLastChild) {
            RecentUserBean user = (RecentUserBean) getChild(groupPosition, childPosition);
            // The cell was attached as the tag in createChildView, so binding reuses it without
            // view lookups.
            RecentUserCell cell = (RecentUserCell) view.getTag();
            cell.bindWithDivider(user, childPosition, transformation, isLastChild);
        }

        @Override
        protected View createChildView(ViewGroup parent) {
            RecentUserCell cell = new RecentUserCell();
            View childView = cell.createView(mInflater, parent);
            childView.setTag(cell);
            // Child rows get a fixed height from the item_recommend_user_height dimension.
            childView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.item_recommend_user_height)));
            return childView;
        }

        @Override
        protected View createGroupView() {
            // Inflated with a null parent, so the root's layout attributes are dropped and the
            // params are set here from section_group_height.
            View groupView = mInflater.inflate(R.layout.section_group_header, null);
            groupView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mInflater.getContext().getResources().getDimensionPixelSize(R.dimen.section_group_height)));
            return groupView;
        }

        @Override
        protected void bindGroupView(View groupView, int groupPosition) {
            // The cast relies on section_group_header's root being a TextView; its text is the
            // group's name.
            TextView tv = (TextView) groupView;
            NamedItem<RecentUserBean> item = (NamedItem<RecentUserBean>) groups.get(groupPosition);
            tv.setText(item.getName());
        }
    }
}
