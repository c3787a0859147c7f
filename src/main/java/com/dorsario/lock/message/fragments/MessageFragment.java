package com.dorsario.lock.message.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsario.lock.util2.PinyinUtil;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import com.dorsario.lock.library.util.NetworkUtils;
import chat.redpacket.ClickGuard;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.message.chatitem.BaseListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.tab.TabContainerCallback;
import com.dorsario.component.views.SearchBar;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.chatitem.ConversationAdapter;
import com.dorsario.lock.message.chatitem.SimpleConversationAdapter;
import com.dorsario.lock.message.activities.InboxChatActivity;
import com.dorsario.lock.message.ConversationTimeComparator;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.notice.NoticeCountPrefs;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.views.GuidePopup;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversation list tab with a search overlay. Searching filters the conversations already loaded
 * in ccAdapter and shows hits in a separate list, searchListView.
 */
public class MessageFragment extends
        SwipePtrListFragment<DBConversation> implements
        View.OnClickListener,
        SearchBar.SearchStateListener,
        AdapterView.OnItemClickListener,
        TabContainerCallback {

    private SearchBar searchBar;
    private ListView searchListView;
    private ListAdapter<DBConversation> searchAdapter;

    private com.dorsario.lock.message.chatitem.ConversationAdapter ccAdapter;

    private GuidePopup dialog;

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, so it hides the overlay and clears its results.
        String patternCheck = s.toString().trim();
        if (TextUtils.isEmpty(patternCheck)) {
            hideSearchResults();
            return;
        }

        List<DBConversation> sourceData = ccAdapter.getData();

        // With no loaded conversations the overlay is left as it is.
        if (sourceData != null && sourceData.size() > 0) {
            // Matching compares only first characters. The pattern's first character and each
            // title's first character are converted with PinyinUtil and lowercased. A title
            // matches when its converted character starts with the pattern's.
            String patternLetter = PinyinUtil.toPinyin(patternCheck.charAt(0)).toLowerCase();
            ArrayList<DBConversation> result = new ArrayList<>();

            if (searchListView.getVisibility() == View.GONE) {
                searchListView.setVisibility(View.VISIBLE);
            }

            for (DBConversation data : sourceData) {
                String displayName = MessageStore.getConversationTitle(data);
                // Conversations with an empty title can never match.
                if (!TextUtils.isEmpty(displayName)) {
                    String letter = PinyinUtil.toPinyin(displayName.charAt(0)).toLowerCase();
                    if (letter.startsWith(patternLetter)) {
                        result.add(data);
                    }
                }
            }

            searchAdapter.replaceData(result);
        }

    }

    @Override
    public boolean onSearchSubmitted(EditText focus) {
        return false;
    }

    @Override
    public void onSearchExpanded(EditText focus) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onSearchCollapsed(EditText focus) {

    }

    @Override
    public void onClickFrontView(int previousPosition) {
        // Opens the row under the given list position via the list's own adapter, so any header
        // offset is already included in that position.
        InboxChatActivity.startChat(
                (DBConversation) getListView().getAdapter().getItem(
                        previousPosition), getActivity());
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onTabScrolled() {

    }

    /**
     * Called when this tab gains or loses focus; the guide popup is only considered on gaining
     * focus.
     */
    @Override
    public void onStateChanged(boolean isFocus) {

        if (isFocus) {
            if (NoticeCountPrefs.isUserGuideShown(getActivity(), 1)) {
                dialog = new GuidePopup(getActivity(), 1);
                dialog.show();
            }
        }
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        ccAdapter = new com.dorsario.lock.message.chatitem.ConversationAdapter(getActivity(), getSwipeListView());
        return ccAdapter;
    }

    @Override
    public void onDismiss(int[] indexes) {
        // Items are collected before removeItems runs, so each index still points at the row that
        // was swiped.
        ArrayList<DBConversation> conversations = new ArrayList<>(indexes.length);
        int len = indexes.length;

        for (int i = 0; i < len; i++) {
            // The indexes arrive as list positions, which count header views. They are shifted in
            // place to adapter indexes, and the same shifted array is then passed to removeItems.
            indexes[i] -= getSwipeListView().getHeaderViewsCount();
            DBConversation entry = (DBConversation) getListAdapter().getItem(indexes[i]);
            conversations.add(entry);
        }

        // Store deletion runs on the IO scheduler while the adapter updates at once. The UI does
        // not wait for the store.
        RxFactory.fromArgCallable(this::saveConversations, conversations).subscribeOn(AppSchedulers.getIoScheduler()).subscribe();

        ((BaseListAdapter<DBConversation>) getListAdapter()).removeItems(indexes);
    }

    @Override
    protected void requestPage(String key, int maxPagSize, int currentPage) {
        syncMessages(key);
    }

    @Override
    protected void requestRefreshData(int page) {
        // The stored conversations are shown first, then a server sync is started.
        executeUITask(
                this::loadConversations,
                r -> onDataLoaded(r),
                this::handleLoadError);

        syncMessages(null);
    }

    /**
     * Logged out, or a list that is not an ArrayList, yields a result with dataList left unset.
     * Otherwise the list is sorted with ConversationTimeComparator.
     */
    private PageResult<DBConversation> loadConversations() {
        PageResult<DBConversation> result = new PageResult<DBConversation>();

        if (SessionHelper.isLoggedIn(getActivity())) {
            List<DBConversation> list = MessageStore.getConversations(getActivity());
            if (list instanceof ArrayList) {
                Collections.sort(list, new ConversationTimeComparator());
                result.dataList = (ArrayList<DBConversation>) list;
            }
        }

        return result;
    }

    /**
     * Does nothing, with no error, when logged out or offline.
     */
    private void syncMessages(String conversationId) {
        if (!SessionHelper.isLoggedIn(getActivity())) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        MessageSyncManager.getInstance().start();
    }

    private void hideSearchResults() {
        searchAdapter.clearData();
        searchListView.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestRefresh(false);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the guide popup is up; the popup reference is dropped so it
        // is shown again only on the next focus.
        if (isDialogShowing()) {
            dialog.hide();
            dialog = null;
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyText(getString(R.string.system_message_empty));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        InboxChatActivity.startChat(
                (DBConversation) adapter.getAdapter().getItem(position),
                getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search bar is inflated detached, with no parent, and receives search state callbacks
        // here.
        searchBar = (SearchBar) View.inflate(getActivity(),
                R.layout.search_bar, null);
        searchBar.setBackgroundResource(R.color.gray_ef);
        searchBar.setOnSearchBarStateChnagedListener(this);

        getListView().setBackgroundResource(android.R.color.white);

        searchListView = (ListView) view.findViewById(R.id.lv_search);
        searchAdapter = new SimpleConversationAdapter(getActivity());
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);

        // The badge is only pushed when positive. The host must be a MainActivity or the cast
        // throws.
        if (SessionHelper.isLoggedIn(getActivity())) {
            int badge = MessageStore.getUnreadCount(getActivity());
            if (badge > 0) {
                ((MainActivity) getActivity())
                        .updateUserBadge(badge);
            }
        }

        subscribeEvent(NoticeEvent.class, s -> onNoticeEvent(s));
        subscribeEvent(LoginBeanHolder.class, s -> onLoginEvent(s));
        subscribeEvent(LogoutEvent.class, s -> onLogoutEvent(s));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Returns Void so it fits RxFactory.fromArgCallable. It deletes the given conversations from
     * MessageStore.
     */
    private Void saveConversations(List<DBConversation> conversations) {
        MessageStore.deleteConversations(conversations);
        return null;
    }

    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void onLoginEvent(LoginBeanHolder holder) {
        requestRefresh(false);
    }

    private void onLogoutEvent(LogoutEvent e) {
        // The task is cancelled before clearing, so a load still in flight does not refill the
        // list.
        cancelTask();
        clear();
    }

    /**
     * The type of e.data depends on e.event. Code 1 carries a String conversation id. Codes 0, 2
     * and 3 carry a List<DBConversation>. Code 10 carries an Integer unread count. Code 4 carries
     * nothing used. Other codes are ignored.
     */
    private void onNoticeEvent(NoticeEvent e) {
        switch (e.event) {
            case 1:
                String cid = (String) e.data;
                ccAdapter.removeConversation(cid);
                break;

            case 0:
                List<DBConversation> temp = (List<DBConversation>) e.data;
                // New conversations go to the top, then the whole list is resorted.
                ccAdapter.insertConversations(0, temp);
                ccAdapter.sort();
                ccAdapter.notifyDataSetChanged();
                break;

            case 2:
                List<DBConversation> temp2 = (List<DBConversation>) e.data;
                ccAdapter.mergeConversations(temp2);
                // Merges and refreshes the "unread" field without resorting.
                ccAdapter.updateAll(temp2, "unread");
                break;

            case 3:
                List<DBConversation> temp3 = (List<DBConversation>) e.data;
                ccAdapter.mergeConversations(temp3);
                ccAdapter.sort();
                ccAdapter.notifyDataSetChanged();
                break;

            case 4:
                ccAdapter.sort();
                ccAdapter.notifyDataSetChanged();
                break;

            case 10:
                int newUnread = (Integer) e.data;
                ((MainActivity) getActivity()).updateUserBadge(newUnread);
                break;
        }
    }
}
