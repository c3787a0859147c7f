/*
 * Lets the user pick a topic and hands it back to the screen that started it. A pull-to-refresh
 * list shows topic pages from the topic service, and each edit of the text field sends a search
 * whose matches appear in a second list. Tapping a row in either list, or pressing Done through
 * SearchEditorActionListener, leads to getContent. getContent puts the chosen text into the result
 * intent and finishes the activity. selectedTopic and the text field are the state it reads.
 */
package com.dorsario.lock.sesame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.suggest.adapter.SearchAssociationAdapter;
import com.dorsario.lock.suggest.adapter.TopicListAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

public class TopicSerchListFragment extends PullToRefreshListFragment<TopicBean> implements BackPressHandler, View.OnClickListener, TextWatcher {
    private ListView mListView;
    private SearchAssociationAdapter associationAdapter;
    private ClearableEditText topicEditText;
    private TextView textView;
    private TopicListAdapter adapter;

    private LockApiService2 topicService;
    TopicBean selectedTopic;
    InputMethodManager inputMethodManager;
    String topicContent;

    /**
     * Hosts this fragment in a CommonFragmentActivity with an empty title. The chosen text comes
     * back to the given fragment's onActivityResult with this requestCode, under the extra key
     * topic.content.
     */
    public static void launchForResult(Fragment fragment, final int requestCode) {
        Intent intent = CommonFragmentActivity.createIntent(fragment.getContext(), "",
                null, TopicSerchListFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setDivider(null);
        getEmptyView().setCustomEmptyView(null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.topic_title_layout;
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new TopicListAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int start) {
        // The incoming start value becomes the offset argument and before is null, so
        // requestRefreshData(20) ends as getTopicList(null, 20, "1").
        requestPage(null, 0, start);
    }

    @Override
    protected void requestPage(String before, int start, int offset) {
        sendRequest(topicService.getTopicList(before, offset, "1"), this::onDataLoaded, this::handleLoadError);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate runs first and sets SOFT_INPUT_ADJUST_PAN, so this later call replaces it and
        // UNSPECIFIED is the mode left in effect.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // Kept package-visible because SearchEditorActionListener uses this manager to hide the
        // keyboard.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        topicService = ApiClient.getInstance().getHomeApi();
        textView = (TextView) view.findViewById(R.id.back);
        topicEditText = (ClearableEditText) view.findViewById(R.id.topic_edit);
        mListView = (ListView) view.findViewById(R.id.association_list_view);

        topicEditText.addTextChangedListener(this);
        topicEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            getActivity().finish();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Records the tapped topic before getContent, which prefers it over the typed text.
        selectedTopic = adapter.getItem(position);
        getContent();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the field and trimmed, so whitespace alone counts as empty and
        // only hides the suggestion list. Any other edit sends one search request.
        String keyString = topicEditText.getEditableText().toString().trim();
        if (!TextUtils.isEmpty(keyString)) {
            searchTopics(keyString);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean handleBackPress() {
        getActivity().finish();
        return false;
    }

    private void searchTopics(String filterText) {
        sendRequest(topicService.searchTopics(filterText), this::showResults, this::showError);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void showResults(PageResult<TopicBean> data) {
        // An empty response hides the suggestion list. Otherwise the list is shown with a fresh
        // adapter built from this response.
        if (data.dataList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }

        associationAdapter = new SearchAssociationAdapter(getContext(), data.dataList);
        mListView.setAdapter(associationAdapter);
        // Picking a suggestion hides the list, then returns that topic through getContent.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mListView.setVisibility(View.GONE);
            selectedTopic = (TopicBean) associationAdapter.getItem(position);
            getContent();
        });
    }

    final void getContent() {
        // The trimmed field text is the default result, and a selected topic replaces it. Typing "
        // tea " with no selection returns "tea".
        topicContent = topicEditText.getText().toString().trim();
        if (selectedTopic != null) {
            topicContent = selectedTopic.topic;
        }
        // The activity's own launch intent is reused as the result data, carrying the text under
        // topic.content.
        Intent intent = getActivity().getIntent();
        intent.putExtra("topic.content", topicContent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showError(Throwable e) {
        ToastUtil.showError(e, getContext());
    }
}
