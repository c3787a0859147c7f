/*
 * Shows saved bookers split into two groups, lets the user pick one, and returns the pick to the
 * calling activity. The bookers come either from the "scheduledList" argument or from a getBookers
 * request. groupSchedules flattens them into header rows and entry rows, which ScheduleAdapter
 * draws with two layouts. chosenParty is the shared state: it is read from the arguments, changed
 * by a row's check box, and written into the result on back press. The bottom button leads to the
 * company or personal detail screens, and their OK result reloads the list.
 */
package com.dorsario.lock.lanyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.lanyuan.station.fragments.StationDetailsFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;
import app.dialog.ListDialog;
import app.tracking.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class ReserveFragment extends BaseFragment implements View.OnClickListener, BackPressHandler
{

    /**
     * Replaced by a new instance on refreshing loads; otherwise its data is swapped in place
     * through replaceData.
     */
    private ScheduleAdapter adapter;

    private ListView listView;

    private List<ScheduledPartyBean> scheduleList;

    /**
     * The current pick; rows are matched to it with equals, and it is returned under
     * "scheduled.party.bean".
     */
    private ScheduledPartyBean chosenParty;

    /**
     * The order from the arguments; type 2 selects the meeting-room event name in the identity
     * dialog.
     */
    private OrderDetailsBean order;

    public ReserveFragment()
    {
    }


    /**
     * Flags only the first bean equal to chosenParty and leaves flags on other beans as they are;
     * under the equals contract a null chosenParty matches nothing.
     */
    private void markChosen(List<ScheduledPartyBean> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            ScheduledPartyBean s = list.get(i);
            if (s.equals(chosenParty))
            {
                s.mChosen = true;
                break;
            }
        }
    }


    /**
     * Orders mType 1 beans under the first header and mType 0 beans under the second, then adds a
     * trailing blank header; beans of any other mType are dropped. Example: [A type 0, B type 1, C
     * type 1] gives [header, B, C(last), header, A(last), blank].
     */
    private List<ScheduledPartyBean> groupSchedules(List<ScheduledPartyBean> list)
    {
        List<ScheduledPartyBean> single = new ArrayList<>();
        List<ScheduledPartyBean> multi = new ArrayList<>();
        List<ScheduledPartyBean> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++)
        {
            ScheduledPartyBean s = list.get(i);
            // getItemViewType returns mKind, and createView uses the child layout for any kind
            // other than 0, so every source bean becomes an entry row.
            s.mKind = 1;
            switch (s.mType)
            {
                case 0 : single.add(s); break;
                case 1 : multi.add(s); break;
            }
        }

        if (multi.size() > 0)
        {
            result.add(new ScheduledPartyBean("公司", 0));
            // Marks the final entry of the group so bindView hides its bottom divider.
            multi.get(multi.size() - 1).mLastPosition = true;
            result.addAll(multi);
        }

        if (single.size() > 0)
        {
            result.add(new ScheduledPartyBean("个人", 0));
            single.get(single.size() - 1).mLastPosition = true;
            result.addAll(single);
        }

        // When bound as a group row, this header's empty title is hidden, leaving a blank row at
        // the end of the list.
        result.add(new ScheduledPartyBean("", 0));
        // Runs on the grouped list so the flag lands on the bean the adapter will actually show.
        markChosen(result);

        return result;
    }


    /**
     * Fetches bookers behind a progress indicator and regroups them. With refresh true it attaches
     * a new adapter; with false it calls replaceData, so adapter must already exist, as
     * onViewCreated makes sure before its call.
     */
    private void loadSchedules(boolean refresh)
    {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getVisitorApi().getBookers(0), (List<ScheduledPartyBean> result) -> {
            dismissProgress();
            List<ScheduledPartyBean> list = groupSchedules(result);
            if (refresh)
            {
                adapter = new ScheduleAdapter(list);
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.replaceData(list);
            }

        }, this::defaultRetrofitErrorHandle);
    }


    /**
     * Stores chosenParty, which may be null, in the result with RESULT_OK; it does not finish the
     * activity.
     */
    private void returnChosenParty()
    {
        Intent intent = new Intent();
        intent.putExtra("scheduled.party.bean", chosenParty);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }


    /**
     * Sets the result on every back press, including the one the check box triggers, and returns
     * false.
     */
    @Override
    public boolean handleBackPress()
    {
        returnChosenParty();
        return false;
    }


    /**
     * Reloads with a fresh adapter only when the company (201) or personal (202) detail screen,
     * both started from onClick, returns OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case 201:
            case 202: loadSchedules(true); break;
        }
    }

    /**
     * Handles only the bottom button. Dialog item 0 opens the company details with request 201,
     * and item 1 the personal details with 202. Each first reports an event, named for meeting
     * rooms when order.type is 2 and for mobile space otherwise.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bottom_button:
                new ListDialog(getContext(),
                               "",
                               getResources().getStringArray(R.array.legal_name),
                               (dialog, which) -> {
                                   switch (which)
                                   {
                                       case 0:
                                           if (order.type == 2)
                                           {
                                               StatsReporter.reportEventValue(getContext(), "Click_Meeting_room_reservation", "公司身份");
                                           } else
                                           {
                                               StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "公司身份");
                                           }
                                           CompanyDetailsFragment.start(ReserveFragment.this, 201);
                                           break;
                                       case 1:
                                           if (order.type == 2)
                                           {
                                               StatsReporter.reportEventValue(getContext(), "Click_Meeting_room_reservation", "个人身份");
                                           } else
                                           {
                                               StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "个人身份");
                                           }
                                           PersonalDetailsFragment.start(ReserveFragment.this, 202);
                                           break;
                                   }
                               }).show();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_reserve, container, false);
    }


    /**
     * The order of steps matters: an adapter is attached over an empty list before any data
     * arrives, so the later replaceData call has a target.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        StatsReporter.reportEvent(TerminusApplication.getInstance(),"View_select_authentication");

        order = getArguments().getParcelable("order");

        listView = (ListView) view.findViewById(R.id.swipe_list);
        listView.setDividerHeight(0);
        view.findViewById(R.id.bottom_button).setOnClickListener(this);

        scheduleList = new ArrayList<>();
        adapter = new ScheduleAdapter(scheduleList);
        listView.setAdapter(adapter);

        // Must be read before groupSchedules runs, because markChosen compares against it.
        chosenParty = getArguments().getParcelable("scheduled.party.bean");
        // start() puts no "scheduledList" into the arguments, so a launch through it always takes
        // the network path.
        ArrayList<ScheduledPartyBean> list = getArguments().getParcelableArrayList("scheduledList");
        if (list == null)
        {
            loadSchedules(false);
        }
        else
        {
            adapter.replaceData(groupSchedules(list));
        }
    }

    /**
     * Opens this fragment in a TitleBarFragmentActivity titled choice_reserve and passes the
     * current pick and the order. The pick comes back to from under requestCode.
     */
    public static void start(BaseFragment from, ScheduledPartyBean chosenParty, int requestCode, OrderDetailsBean order)
    {
        Bundle args = new Bundle();
        args.putParcelable("scheduled.party.bean", chosenParty);
        args.putParcelable("order", order);
        Intent intent = TitleBarFragmentActivity.createIntent(from.getContext(),
                                                              from.getString(R.string.choice_reserve),
                                                              args,
                                                              ReserveFragment.class);
        from.startActivityForResult(intent, requestCode);
    }


    /**
     * Does not open this screen. It fetches bookers for the station fragment, creates an order
     * with the first one if the list is non-empty, and otherwise calls showLegalNameDialog.
     */
    public static void startFromStation(StationDetailsFragment from)
    {
        from.showWaitingProgress();
        from.sendRequest(ApiClient.getInstance().getVisitorApi().getBookers(0), (List<ScheduledPartyBean> result) -> {
            from.dismissProgress();
            if (result != null && result.size() > 0)
            {
                from.createOrder(result.get(0));
            }
            else
            {
                from.showLegalNameDialog();
            }
        }, from::defaultRetrofitErrorHandle);
    }


    /**
     * Every SwipeListener callback here is empty.
     */
    static class NoopSwipeListener implements SwipeLayout.SwipeListener
    {

        @Override
        public void onStartOpen(SwipeLayout swipeLayout)
        {
        }


        @Override
        public void onOpen(SwipeLayout swipeLayout)
        {
        }


        @Override
        public void onStartClose(SwipeLayout swipeLayout)
        {
        }


        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float vx, float vy)
        {
        }


        @Override
        public void onClose(SwipeLayout swipeLayout)
        {
        }


        @Override
        public void onUpdate(SwipeLayout swipeLayout, int currentLeft, int currentTop)
        {
        }

    }


    /**
     * Draws header rows (kind 0) with a title and entry rows with booker details, a check box and
     * a swipe-revealed delete action.
     */
    class ScheduleAdapter extends SwipeListAdapter<ScheduledPartyBean>
    {

        private ScheduleAdapter(List<ScheduledPartyBean> data)
        {
            super(data);
        }


        @Override
        public int getViewTypeCount()
        {
            return 2;
        }


        @Override
        public View createView(int position, ViewGroup parent)
        {
            int type = getItemViewType(position);
            if (type == 0)
            {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_choice_group, parent, false);
            }
            else
            {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_choice_child, parent, false);
            }

        }


        @Override
        public int getItemViewType(int position)
        {
            return getItem(position).mKind;
        }


        @Override
        public int getSwipeLayoutId(int position)
        {
            return R.id.swipe_layout;
        }


        @Override
        public void bindView(int position, View convertView)
        {
            ScheduledPartyBean item = getItem(position);
            int type = getItemViewType(position);
            if (type == 0)
            {
                // An empty title hides the text view, which is how the trailing blank header shows
                // nothing.
                String titleName = item.getTitleName();
                TextView tvTitleName = (TextView) convertView.findViewById(R.id.tv_title_name);
                if (TextUtils.isEmpty(titleName))
                {
                    tvTitleName.setVisibility(View.GONE);
                }
                else
                {
                    tvTitleName.setText(titleName);
                    tvTitleName.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                ImageView checkBox = (ImageView) convertView.findViewById(R.id.check_box);
                TextView companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                TextView orderName = (TextView) convertView.findViewById(R.id.tv_order_name);
                TextView userPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
                final View bottomView = convertView.findViewById(R.id.view_bottom_line);

                companyName.setText(String.format(getString(R.string.company_name), item.mCompanyName));
                userPhone.setText(String.format(getString(R.string.telephone_number), item.mPhone));

                final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));


                // Company entries (mType 1) show the company name and use the order_name_m format;
                // other entries hide it and use order_name_s.
                if (item.mType == 1)
                {
                    companyName.setVisibility(View.VISIBLE);
                    orderName.setText(String.format(getString(R.string.order_name_m), item.mUserName));
                }
                else
                {
                    companyName.setVisibility(View.GONE);
                    orderName.setText(String.format(getString(R.string.order_name_s), item.mUserName));
                }
                // INVISIBLE rather than GONE hides the divider under a group's last entry without
                // changing the row height.
                if (item.mLastPosition)
                {
                    bottomView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    bottomView.setVisibility(View.VISIBLE);
                }

                // The chosen row cannot be swiped, so its delete action cannot be reached by
                // swiping it open.
                if (item.mChosen)
                {
                    checkBox.setSelected(true);
                    swipeLayout.setSwipeEnabled(false);
                }
                else
                {
                    checkBox.setSelected(false);
                    swipeLayout.setSwipeEnabled(true);
                }
                // Tapping an unchecked box moves the selection: this bean is flagged, the previous
                // pick is found by equals and unflagged, and chosenParty is updated. Either way
                // the activity's back press follows.
                checkBox.setOnClickListener(v -> {
                    if (!checkBox.isSelected())
                    {
                        // 更新复选框
                        checkBox.setSelected(true);
                        item.mChosen = true;
                        // The lookup must run before chosenParty is reassigned; in the other order
                        // it would find this item and leave the old one flagged.
                        int currentPosition = getData().indexOf(chosenParty);
                        if (currentPosition >= 0)
                        {
                            getData().get(currentPosition).mChosen = false;
                        }
                        chosenParty = item;
                        // 取消上一次选中的item
                        notifyDataSetChanged();

                    }
                    getActivity().onBackPressed();
                });

                // Views are recycled, so the layout is forced without animation to match the
                // bean's saved mOpen state, and the check box is hidden while the row is open.
                SwipeLayout.Status status = swipeLayout.getOpenStatus();
                if (item.mOpen)
                {
                    checkBox.setVisibility(View.INVISIBLE);
                    if (status != SwipeLayout.Status.Open)
                    {
                        swipeLayout.open(false, false);
                    }
                }
                else
                {
                    checkBox.setVisibility(View.VISIBLE);
                    if (status != SwipeLayout.Status.Close)
                    {
                        swipeLayout.close(false, false);
                    }
                }
                System.out.println(status.name());
                // The listener is kept in the view's tag under the check_box id so a recycled view
                // drops the listener tied to its previous bean; otherwise stale listeners would
                // keep updating old beans.
                SwipeLayout.SwipeListener oldListener = (SwipeLayout.SwipeListener) swipeLayout.getTag(R.id.check_box);
                if (oldListener != null)
                {
                    swipeLayout.removeSwipeListener(oldListener);
                }
                SwipeLayout.SwipeListener statusListener = new SwipeStatusListener(this, checkBox, item);
                swipeLayout.setTag(R.id.check_box, statusListener);
                swipeLayout.addSwipeListener(statusListener);

                // Deletes by the bean's mId and, on success, reloads the list with a new adapter.
                convertView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                    sendRequest(ApiClient.getInstance().getVisitorApi().deleteBooker(item.mId),
                                result -> loadSchedules(true),
                                ReserveFragment.this::defaultRetrofitErrorHandle);
                });
            }
        }

    }
}
