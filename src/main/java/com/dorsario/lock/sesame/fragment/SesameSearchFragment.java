/*
 * Screen for finding a neighbour by phone number, started through launch with an optional location
 * in its arguments. As the user types, a SearchTextWatcher is given this fragment, and
 * filterContacts can query the phone's contacts for names or numbers containing the text. Picking
 * a contact copies its number into the input and searches, as does the search button; search sends
 * the number and location to the home API and, when a user comes back, shows it in the result
 * panel. Tapping that panel opens the found user's house page, so searchedUser links the request's
 * answer to the later click.
 */
package com.dorsario.lock.sesame.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Neighbour search: while the user types, phone contacts whose name or number holds the text are
 * suggested; the search button looks the number up among the neighbours and shows the match,
 * which opens that neighbour's house page.
 */
public class SesameSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Panel of recommended users, hidden once a search answer arrives.
     */
    View userRecommendPanel;
    View associateContactsPanel;
    View searchedUserPanel;
    View searchButton;
    View associateHintView;
    ContactAdapter contactAdapter;

    private EditText searchInput;
    private TextView searchedUserName;
    /**
     * The last user returned by search, or null; onClick opens a house page only when it is set.
     */
    private UserSesameBean searchedUser;
    /**
     * Read back from the arguments in onViewCreated; null when the screen was started without one,
     * and then search sends an empty location.
     */
    private TerminusLocation location;

    public static void launch(Context context, TerminusLocation location) {
        Bundle args = new Bundle();
        args.putParcelable("location", location);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_new_neighbour), args, SesameSearchFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sesame_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        location = getArguments() != null ? getArguments().getParcelable("location") : null;
        searchInput = (EditText) view.findViewById(R.id.et_search);
        searchButton = view.findViewById(R.id.btn_search);
        userRecommendPanel = view.findViewById(R.id.layout_recommend);
        associateContactsPanel = view.findViewById(R.id.layout_contacts);
        associateHintView = view.findViewById(R.id.tv_contacts_hint);
        searchedUserPanel = view.findViewById(R.id.layout_searched_user);
        searchedUserName = (TextView) view.findViewById(R.id.tv_sesame_user_name);
        ListView contactList = (ListView) view.findViewById(R.id.lv_contacts);
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener((parent, v, position, id) -> {
            // Entry 1 of a contact row is its digits-only number, so the search always runs on the
            // cleaned number.
            searchInput.setText(contactAdapter.getData().get(position)[1]);
            search();
        });
        searchButton.setClickable(false);
        searchButton.setOnClickListener(this);
        searchedUserPanel.setOnClickListener(this);
        // The watcher gets the fragment itself so it can reach filterContacts, the adapter and the
        // panels declared without private.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /** Phone contacts whose name or number holds the text, each as {name, number}. */
    ArrayList<String[]> filterContacts(String text) {
        ArrayList<String[]> result = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
        // The text is wrapped in % on both sides so it matches anywhere inside the name or number.
        String like = "%" + text + "%";
        // try-with-resources closes the cursor on every path; a null cursor is allowed and simply
        // skips the loop.
        try (Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, new String[]{like, like}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Removes every non-digit, e.g. "138-0013 8000" becomes "13800138000"; a missing
                // number becomes an empty string.
                String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                result.add(new String[]{cursor.getString(0), number});
            }
        } catch (SecurityException e) {
            // Without the contacts permission there are no suggestions.
        }
        return result;
    }

    private void search() {
        String mobile = searchInput.getText().toString().trim();
        // Input that is blank after trimming sends no request.
        if (mobile.isEmpty()) {
            return;
        }
        // The location goes to the server as "latitude,longitude".
        String where = location == null ? "" : location.getLat() + "," + location.getLon();
        // The callback hides the suggestion and recommendation panels for any answer, so only the
        // result panel or the toast remains.
        sendRequest(ApiClient.getInstance().getHomeApi().searchUserByMobile(mobile, where), user -> {
            searchedUser = user;
            associateContactsPanel.setVisibility(View.GONE);
            userRecommendPanel.setVisibility(View.GONE);
            // No match clears the earlier result panel and shows a toast instead.
            if (user == null) {
                searchedUserPanel.setVisibility(View.GONE);
                ToastUtil.show(getString(R.string.nothing_left), getContext());
                return;
            }
            searchedUserName.setText(user.nickName);
            searchedUserPanel.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            search();
        } else if (v == searchedUserPanel && searchedUser != null) {
            UserSesameHouseFragment.start(getContext(), searchedUser.userId, true);
        }
    }

    class ContactAdapter extends ListAdapter<String[]> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through convertView, so every field must be set on
            // each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_nearby_key, parent, false);
            }
            String[] contact = getData().get(position);
            ((TextView) convertView.findViewById(R.id.tv_key_title)).setText(contact[0] + "  " + contact[1]);
            return convertView;
        }
    }
}
