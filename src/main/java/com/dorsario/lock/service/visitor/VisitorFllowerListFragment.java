/*
 * Lists accompanying persons handed over by the caller, without any network request. launch puts
 * the ArrayList into the intent under "list". Each refresh reads a serializable "list" from the
 * fragment arguments and passes it to onDataLoaded as one PageResult. Rows are bound by a
 * BindingListAdapter using item_visitor_follow and a FollowerBindCallback, and requestPage is
 * empty, so no further pages are loaded.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class VisitorFllowerListFragment extends PullToRefreshListFragment<FollowerArr> {


    private ArrayList<FollowerArr> list;
    private BindingListAdapter adapter;

    public static void launch (Context context, ArrayList<FollowerArr> list) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, "随行人员", new Bundle(),
                VisitorFllowerListFragment.class);
        // The ArrayList goes in as a Serializable extra, which needs every FollowerArr in it to be
        // serializable when the intent is marshalled.
        intent.putExtra("list", list);
        context.startActivity(intent);
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new BindingListAdapter<>(R.layout.item_visitor_follow, new FollowerBindCallback(VisitorFllowerListFragment.this));
        return adapter;
    }

    @Override
    protected void requestRefreshData(int flag) {
        // The cast is unchecked. A missing list ends up as a null dataList, and every refresh
        // re-reads the same list from the arguments.
        list = (ArrayList<FollowerArr>) getArguments().getSerializable("list");
        PageResult<FollowerArr> pageResult = new PageResult<>();
        pageResult.dataList = list;
        onDataLoaded(pageResult);
    }

    @Override
    protected void requestPage(String authorizationCode, int type, int flag) {

    }

}
