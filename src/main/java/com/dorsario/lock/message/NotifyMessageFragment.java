/*
 * Menu screen with three rows, each opening a different record list: care-TA passage records, call
 * records and parking records. onViewCreated calls initViews, which wires one shared click
 * listener, this fragment, to all three rows and subscribes to RefreshEvent. On that event the
 * care-TA row refreshes its own state. Clicks are dispatched by view id.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.BusEvent;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.message.events.RefreshEvent;
import com.dorsario.tjjrj.R;

public class NotifyMessageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as a field so the RefreshEvent handler can call refreshState on it; it is null until
     * initViews runs.
     */
    private CommonListItemView careTaItem;
    /**
     * Runs from onViewCreated. The layout must contain all three row ids, or setting a listener on
     * a missing view throws.
     */
    private void initViews(View view){
        subscribeEvent(RefreshEvent.class, this::onCareTaUpdated);
        view.findViewById(R.id.rl_parking_record).setOnClickListener(this);
        view.findViewById(R.id.rl_calling_record).setOnClickListener(this);
        careTaItem = (CommonListItemView) view.findViewById(R.id.rl_care_ta);
        careTaItem.setOnClickListener(this);
    }
    public static void open(Context context){
        Intent intent = TitleBarFragmentActivity.createIntent(context, "通知消息", null, NotifyMessageFragment.class);
        context.startActivity(intent);
    }

    public void onCareTaUpdated(BusEvent event){
        careTaItem.refreshState();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three rows are ignored.
        switch (v.getId()) {
            case R.id.rl_care_ta:
                CareTaMessageListFragment.startCareTaList(getContext(), "关爱TA的通行记录", null);
                break;
            case R.id.rl_calling_record:
                CallMessageRecordFragment.startRecordActivity(getContext());
                break;
            case R.id.rl_parking_record:
                NotifiMessageListFragment.open(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not taken from the
        // container.
        return inflater.inflate(R.layout.fragment_notify_message, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
