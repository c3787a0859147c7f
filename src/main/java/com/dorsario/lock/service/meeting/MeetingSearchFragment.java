/*
 * Lets the user search staff by keyword, tick people in the results and send the ticked ones back
 * through the event bus. Text from the keyboard action, the search icon or the error view's retry
 * goes to search(). search() calls getStaffListByPid, swaps the reply into mList and the adapter,
 * then shows or hides the empty view. mList is shared state: the adapter renders it and the commit
 * button scans it for checked beans. Committing posts an OrgNode and leaves through the activity's
 * back handling.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event2.OrgNode;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MeetingSearchFragment extends BaseFragment implements View.OnClickListener, WebErrorView.ErrorViewClickListener {
    private EditText searchInput;
    private TextView cancelView;
    TextView peopleCountView;
    private Button commitButton;
    private ImageView searchIcon;
    private CommonEmptyView emptyView;
    private RecyclerView resultList;

    private BaseItemAdapter mAdapter;
    List<PeopleBean> mList = new ArrayList<>();

    /**
     * Opens the fragment in TitleBarFragmentActivity with an empty title and no arguments;
     * onViewCreated hides the title bar again.
     */
    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "", null, MeetingSearchFragment.class));

    }

    /**
     * An empty key (callers trim it first) sends no request: it empties the results and returns
     * without touching the empty view.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            mList.clear();
            mAdapter.setData(mList);
            return;
        }

        showWaitingProgress();
        // Queries with an empty pid and the key. On success the reply list replaces mList instead
        // of being copied into it, so commit scans exactly the beans on screen, and a new search
        // discards earlier ticks.
        sendRequest(ApiClient.getInstance().getDoorApi().getStaffListByPid("", key), mPeopleBeen -> {
            dismissProgress();
            mList = mPeopleBeen;
            mAdapter.setData(mList);
            if (mList.size() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }, this::defaultRetrofitErrorHandle);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    private void searchFromInput() {
        search(searchInput.getText().toString().trim());
    }


    private void initView() {
        searchInput = (EditText) getView().findViewById(R.id.edt_search);
        showKeyboard(searchInput);
        cancelView = (TextView) getView().findViewById(R.id.tv_cancel);
        peopleCountView = (TextView) getView().findViewById(R.id.tv_people_count);
        resultList = (RecyclerView) getView().findViewById(R.id.rv_meeting_search);
        commitButton = (Button) getView().findViewById(R.id.btn_commit);
        searchIcon = (ImageView) getView().findViewById(R.id.iv_search);
        emptyView = (CommonEmptyView) getView().findViewById(R.id.common_eqt);

        cancelView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // IME actions arrive with a null KeyEvent, hence the null check. An Enter key also
        // triggers a search, and returning true consumes the event.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(searchInput.getText().toString().trim());
                return true;
            }
            return false;
        });

        //将RecyclerView的布局设置为:LinearLayoutManager(线性布局), LinearLayoutManager还有另外两个参数,用来设置布局相反,即第一个item在列
        //表的最下面
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PeopleSearchAdapter(this, getContext(), R.layout.item_seach_people, mList);
        //将adapter设置给RecyclerView
        resultList.setAdapter(mAdapter);

    }

    /**
     * 弹出键盘
     */
    public void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The Timer runs ShowKeyboardTask on its own background thread 200 ms after the focus
        // request above.
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask(this, editText), 200);
    }


    /**
     * After the base handling, turns the empty view into an error view whose click reaches
     * onErrorViewClick, which repeats the search with the current input.
     */
    @Override
    public void defaultRetrofitErrorHandle(Throwable error) {
        super.defaultRetrofitErrorHandle(error);

        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError();
        emptyView.getErrorView().setErrorViewClickListener(this);
    }

    @Override
    public void onErrorViewClick() {
        searchFromInput();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_commit:
                // Only beans with their check flag set are passed on. If there are none, a hint
                // toast appears and the screen stays open.
                List<PeopleBean> result = new ArrayList<>();
                for (PeopleBean bean : mList) {
                    if (bean.isCheck()) result.add(bean);
                }
                if (result.size() <= 0) {
                    Toast.makeText(getContext(), R.string.choose_people_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                app.event.EventBus.getDefault().post(new OrgNode(result, true));
                //退出
                getActivity().onBackPressed();
                break;
            case R.id.iv_search:
                search(searchInput.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the host activity's whole window, rather than resizing it, when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTitleBar().setVisibility(View.GONE);
        initView();
        // initView must run first because search() uses mAdapter. With a freshly inflated, empty
        // input this only clears the list and sends no request.
        searchFromInput();
    }

    /**
     * Used when a search returns zero results; clicks on the empty text are routed to onClick.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyText(R.string.no_search_people);
        emptyView.showEmpty();
        emptyView.getEmptyText().setOnClickListener(this);
    }

}
