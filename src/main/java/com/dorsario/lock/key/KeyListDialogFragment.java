/*
 * Shows the user's keys as a dialog: an expandable list whose groups are key categories and whose
 * children are house or village header rows followed by the keys under them. onCreateDialog
 * creates the SubscribeHelper first, because initViews calls reloadKeyList, which runs
 * buildKeyGroups through that helper and pushes the result into KeyListAdapter. buildKeyGroups
 * queries LockDatabase by type codes, and buildChildItems splits each category by house. Tapping a
 * key dismisses the dialog and broadcasts an "open_door" intent. A KeyOperationResult event
 * triggers a reload, and a DialogCloseEvent dismisses the dialog.
 */
package com.dorsario.lock.key;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import app.event.EventBus;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import chat.redpacket.ClickGuard;
import app.ui.helper.DensityUtil;

import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.event.DialogCloseEvent;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.dialog.KeyListDialog;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.video.QuickOpenEvent;
import com.dorsario.lock.views.AnimatedExpandableListView;
import com.dorsario.tjjrj.R;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Dialog fragment holding the key list; its view is built in onCreateDialog rather than
 * onCreateView.
 */
public class KeyListDialogFragment extends DialogFragment {

    private LinearLayout emptyView;

    /**
     * Only read back through getBlurRadius; nothing here changes it.
     */
    private int mRadius = 20;


    /**
     * Only read back through getBlurScaleFactor; nothing here changes it.
     */
    private float blurScaleFactor = 10f;
    private AnimatedExpandableListView expandableListView;
    private KeyListAdapter mAdapter;
    /**
     * Created in onCreateDialog and used for the key load and both event subscriptions, so it must
     * exist before initViews runs.
     */
    private SubscribeHelper taskExecutor;

    private Subscription eventSubscription;

    /**
     * Group the click handler treats as currently open; it starts at group 0 and is updated only
     * after the expand/collapse animation ends.
     */
    private int expandedGroupPosition = 0;
    private static String DEFAULT_HOUSE_ID = "house_id";

    public KeyListDialogFragment() {
    }

    /**
     * The simple class name serves as the fragment tag, so a second call while the dialog is
     * already attached shows nothing new.
     */
    public static void showIfNotShown(FragmentManager fm) {
        if (fm.findFragmentByTag(KeyListDialogFragment.class.getSimpleName()) == null) {
            new KeyListDialogFragment().show(fm, KeyListDialogFragment.class.getSimpleName());
        }
    }

    private void initViews(View view) {

        emptyView = (LinearLayout) view.findViewById(R.id.key_list_ll_empty);
        expandableListView = (AnimatedExpandableListView) view.findViewById(R.id.key_list_expand);
        // Header rows (type 0) swallow the click and do nothing; only key rows (type 1) open a
        // door.
        expandableListView.setOnChildClickListener((parent, view1, groupPosition, childPosition, id) -> {
            KeyItem child = mAdapter.getChild(groupPosition, childPosition);
            if (child.type == 0) {
                return true;
            }
            // The dialog closes before the broadcast is sent, so the receiver runs with the list
            // already gone.
            dismiss();
            Intent intent = new Intent("open_door");
            intent.putExtra("wraperKey", new WraperKey(child.keyBean).setOpenMode(1));
            intent.putExtra("comeFromKeyListDialogFragment", true);
            getActivity().sendBroadcast(intent);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Main_Keylist", "点击钥匙");
            return true;
        });
        // Returning true below stops the default toggle, so expansion goes only through the
        // animated calls here.
        expandableListView.setOnGroupClickListener((parent, view1, groupPosition, id) -> {
            if (expandableListView.isGroupExpanded(groupPosition)) {
                expandableListView.collapseGroupWithAnimation(groupPosition);
            } else {
                expandableListView.expandGroupWithAnimation(groupPosition);
            }
            // Keeps at most one group open. Example: group 0 is open and group 2 is tapped; group
            // 2 expands, group 0 collapses, and after the animation the field becomes 2.
            if (expandedGroupPosition != groupPosition && expandableListView.isGroupExpanded(expandedGroupPosition)) {
                expandableListView.collapseGroupWithAnimation(expandedGroupPosition);
            }
            // The one extra millisecond past the animation duration makes the position update land
            // after the animation finishes; a tap during the animation still sees the old
            // position.
            expandableListView.postDelayed(() -> expandedGroupPosition = groupPosition, expandableListView.getAnimationDuration() + 1);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Main_Keylist", "点击钥匙类型");
            return true;
        });
        // The adapter and emptyView must be set before reloadKeyList below, because its callbacks
        // write to both.
        mAdapter = new KeyListAdapter(expandableListView, getActivity());
        expandableListView.setAdapter(mAdapter);

        View rootView = view.findViewById(R.id.key_list_ll_root);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The top padding leaves room for the banner drawable. See getBannerPadding().
        rootView.setPadding(0, getBannerPadding(), 0, 0);
        // A tap outside the list hits the root view: it posts QuickOpenEvent(false) and closes the
        // dialog.
        rootView.setOnClickListener(view1 -> {
            EventBus.getDefault().post(new QuickOpenEvent(false));
            dismiss();
        });
        reloadKeyList();
    }

    /**
     * Builds one group for each non-empty category in a fixed display order: home, building,
     * village, garage, gate, hotel, elevator, company, talk, then other. Each group's tag is a
     * type code that getGroupView maps to an icon.
     */
    private ArrayList<NamedItem<KeyItem>> buildKeyGroups() {
        // The database singleton is released and fetched again before any query in this load.
        LockDatabase.getInstance().release();
        LockDatabase db = LockDatabase.getInstance();
        ArrayList<KeyBean> homeKeys = db.getVisibleKeysByTypes(0);
        ArrayList<KeyBean> gateKeys = db.getVisibleKeysByTypes(95, 9);
        ArrayList<KeyBean> buildingKeys = db.getVisibleKeysByTypes(97, 5);
        ArrayList<KeyBean> garageKeys = db.getVisibleKeysByTypes(10);
        ArrayList<KeyBean> villageKeys = db.getVisibleKeysByTypes(6, 96);
        ArrayList<KeyBean> hotelKeys = db.getVisibleKeysByTypes(13);
        ArrayList<KeyBean> companyKeys = db.getVisibleKeysByTypes(101);
        ArrayList<KeyBean> elevatorKeys = db.getVisibleKeysByTypes(11, 99, 100);
        ArrayList<KeyBean> talkKeys = db.getVisibleKeysByTypes(8);
        // Starts as every key; each category removes its keys from it (by equals), so whatever is
        // left ends up in the "other" group.
        ArrayList<KeyBean> other = db.getKeys();
        ArrayList<NamedItem<KeyItem>> groups = new ArrayList<>();
        if (homeKeys != null && homeKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, homeKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_home);
            group.tag = 0;
            group.dataList = items;
            groups.add(group);
            other.removeAll(homeKeys);
        }

        if (buildingKeys != null && buildingKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, buildingKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_building);
            // The tag is the first type queried for this group (97 of 97 and 5); the same holds
            // for the gate, village and elevator groups.
            group.tag = 97;
            group.dataList = items;
            groups.add(group);
            other.removeAll(buildingKeys);
        }

        if (villageKeys != null && villageKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, villageKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_village);
            group.tag = 6;
            group.dataList = items;
            groups.add(group);
            other.removeAll(villageKeys);
        }

        if (garageKeys != null && garageKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, garageKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_garage);
            group.tag = 10;
            group.dataList = items;
            groups.add(group);
            other.removeAll(garageKeys);
        }

        if (gateKeys != null && gateKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, gateKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_gate);
            group.tag = 95;
            group.dataList = items;
            groups.add(group);
            other.removeAll(gateKeys);
        }

        if (hotelKeys != null && hotelKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, hotelKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.device_cate_hotel);
            group.tag = 13;
            group.dataList = items;
            groups.add(group);
            other.removeAll(hotelKeys);
        }

        if (elevatorKeys != null && elevatorKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, elevatorKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.device_cate_elevator);
            group.tag = 11;
            group.dataList = items;
            groups.add(group);
            other.removeAll(elevatorKeys);
        }

        if (companyKeys != null && companyKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, companyKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_user_company);
            group.tag = 101;
            group.dataList = items;
            groups.add(group);
            other.removeAll(companyKeys);
        }

        if (talkKeys != null && talkKeys.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, talkKeys);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_talk);
            group.tag = 8;
            group.dataList = items;
            groups.add(group);
            other.removeAll(talkKeys);
        }

        if (other != null && other.size() > 0) {
            ArrayList<KeyItem> items = buildChildItems(db, other);
            NamedItem<KeyItem> group = new NamedItem<>();
            group.name = getString(R.string.key_cate_other);
            // Tag 99 here marks the leftover group, even though 99 is also one of the elevator
            // query types; the elevator group is tagged 11, so the two do not clash in
            // getGroupView.
            group.tag = 99;
            group.dataList = items;
            groups.add(group);
        }
        return groups;
    }

    /**
     * Returns a flat child list: for each house, an optional header row (type 0) and then one row
     * per key (type 1). Example: keys A and C with houseId "h1" and B with an empty houseId give
     * {"h1": [A, C], DEFAULT_HOUSE_ID: [B]}, which yields header, A, C and, when it applies, a
     * header and then B.
     */
    private ArrayList<KeyItem> buildChildItems(LockDatabase db, ArrayList<KeyBean> keys) {
        ArrayList<KeyItem> items = new ArrayList<>();
        Map<String, ArrayList<KeyBean>> splitKeys = new HashMap<>();
        for (KeyBean key : keys) {
            // Keys with no house id are pooled under one shared bucket.
            String houseId = TextUtils.isEmpty(key.houseId)?DEFAULT_HOUSE_ID:key.houseId;
            ArrayList<KeyBean> keyList = splitKeys.get(houseId);
            if (keyList == null) {
                keyList = new ArrayList<>();
            }
            keyList.add(key);
            splitKeys.put(houseId, keyList);
        }

        // Houses are visited in HashMap order, so their order in the list is not sorted or stable
        // across builds.
        for (int i = 0; i < splitKeys.keySet().size(); i++) {
            String houseKey = (String) splitKeys.keySet().toArray()[i];
            KeyItem header = new KeyItem();
            ArrayList<KeyBean> keyList = splitKeys.get(houseKey);
            // The first key of a house alone decides that house's header: the village lookup and
            // the type checks below.
            KeyBean firstKey = keyList.get(0);
            VillageBean villageBean  = db.getVillageOfKey(firstKey);
            if (villageBean == null) {
                // When no village is found, home (0) and garage (10) keys get no header row; other
                // types are labeled with the local-key string.
                if (firstKey.type != 0 && firstKey.type != 10) {
                    header.villageName = getString(R.string.local_key);
                    header.type = 0;
                    items.add(header);
                }

            } else {
                HouseBean houseBean = db.getHouse(houseKey);
                // Village-type keys (6, 96) show only the village name; others add the house name
                // after a "|" separator.
                if (firstKey.type == 6 || firstKey.type == 96) {
                    header.villageName = villageBean.name;
                } else {
                    header.villageName = villageBean.name + "|" + houseBean.name;
                }
                header.type = 0;
                items.add(header);
            }
            for (KeyBean key : splitKeys.get(houseKey)) {
                KeyItem item = new KeyItem();
                item.keyBean = key;
                item.type = 1;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Runs buildKeyGroups through the task helper and applies the result to the adapter and empty
     * view; also called again on each KeyOperationResult.
     */
    private void reloadKeyList() {
        if (keyLoadSubscription != null && keyLoadSubscription.isUnsubscribed()) {
            keyLoadSubscription.unsubscribe();
        }
        keyLoadSubscription = taskExecutor.executeUITask(RxFactory.fromCallable(this::buildKeyGroups), keyItems -> {
            // For an empty or null result only the empty view is shown; the adapter keeps whatever
            // groups it had before.
            if (keyItems != null && keyItems.size() > 0) {
                mAdapter.setGroups(keyItems);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }, error -> {
            error.printStackTrace();
            mAdapter.setGroups(new ArrayList<>());
            emptyView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Drawable height minus 30; a banner drawable shorter than 30 would give a negative top
     * padding.
     */
    protected int getBannerPadding() {
        int p = ClickGuard.getDrawableHeight(getActivity().getApplicationContext(), R.drawable.community_banner);
        return p - 30;
    }

    protected float getBlurScaleFactor() {
        return blurScaleFactor;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These two events are posted each time the hosting activity is created for this fragment.
        EventBus.getDefault().post(new RetryCounter());
        EventBus.getDefault().post(new PendingCount());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come first: initViews below starts a load through this helper.
        taskExecutor = new SubscribeHelper();
        KeyListDialog dialog = new KeyListDialog(getActivity());
        // The animation style is set on the window attributes before the content view is attached.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_key_list, null);
        initViews(view);
        dialog.setContentView(view);
        // Any DialogCloseEvent closes this dialog if it is showing; this subscription is not kept
        // in a field.
        taskExecutor.subscribe(DialogCloseEvent.class, o -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, AppSchedulers.getIoScheduler());
        // Every key operation result rebuilds the whole list from the database on the main-thread
        // scheduler.
        eventSubscription = taskExecutor.subscribe(KeyOperationResult.class, operationResult -> reloadKeyList(), AndroidSchedulers.mainThread());
        return dialog;
    }

    /**
     * Latest key-load subscription, replaced by each reloadKeyList call.
     */
    Subscription keyLoadSubscription = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the helper that made the load and event subscriptions, so no callback
        // touches views after destruction.
        if (taskExecutor != null) {
            taskExecutor.unsubscribe();
        }
        if (eventSubscription != null && eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    protected int getBlurRadius() {
        return mRadius;
    }

    protected boolean Ci() {
        return false;
    }

    protected boolean Ei() {
        return false;
    }


    /**
     * Adapter over the groups built by buildKeyGroups; the group header shows a key count, and
     * child rows are headers or keys.
     */
    private class KeyListAdapter extends AnimatedExpandableListView.AnimatedExpandableBaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<NamedItem<KeyItem>> groups;
        private AnimatedExpandableListView mListView;

        public KeyListAdapter(AnimatedExpandableListView listView, Context context) {
            mInflater = LayoutInflater.from(context);
            this.mListView = listView;
        }

        /**
         * Replaces the groups wholesale and refreshes the list; the list is not copied.
         */
        public void setGroups(ArrayList<NamedItem<KeyItem>> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getRealChildCount(int groupPosition) {
            // Counts header rows as well as keys, because the list draws both as children.
            return groups.get(groupPosition).dataList.size();
        }

        /**
         * Count shown in the group header: rows of type 0 are subtracted. Example: [header, key,
         * key] has size 3 and a visible count of 2.
         */
        public int getVisibleChildCount(int groupPosition) {
            ArrayList<KeyItem> dataList = groups.get(groupPosition).dataList;
            int size = dataList.size();
            int all = size;
            for (int i = 0; i < size; i++) {
                if (dataList.get(i).type == 0) {
                    all--;
                }
            }
            return all;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            KeyItemViewHolder holder;
            if (convertView == null) {
                holder = new KeyItemViewHolder();
                convertView = holder.createView(mInflater, parent);
                convertView.setTag(holder);
            } else {
                holder = (KeyItemViewHolder) convertView.getTag();
            }
            // No image transformation is passed; bind does not use one.
            holder.bind(getChild(groupPosition, childPosition), childPosition, null);
            return convertView;
        }

        @Override
        public int getGroupCount() {
            // Groups stay null until the first successful load, so this guard keeps the list empty
            // until then.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = mInflater.inflate(R.layout.section_key_cate, parent, false);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.iconView = (ImageView) convertView.findViewById(R.id.key_cate_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.key_cate_tv_name);
                holder.countView = (TextView) convertView.findViewById(R.id.key_cate_tv_count);
                holder.expandIconView = (ImageView) convertView.findViewById(R.id.key_cate_iv_expanded);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            NamedItem group = getGroup(groupPosition);
            holder.nameView.setText(group.getName());
            holder.countView.setText(getVisibleChildCount(groupPosition) + "");

            // Expanded groups use dark text on the child background color; collapsed ones use
            // white text on the section color.
            if (mListView.isGroupExpanded(groupPosition)) {

                holder.nameView.setTextColor(getResources().getColor(R.color.common_dark));
                holder.countView.setTextColor(getResources().getColor(R.color.common_dark));
                convertView.setBackgroundResource(R.color.bg_key_child);
                holder.expandIconView.setImageResource(R.drawable.ic_key_cate_expand_selected);
            } else {

                holder.nameView.setTextColor(getResources().getColor(R.color.white));
                holder.countView.setTextColor(getResources().getColor(R.color.white));
                convertView.setBackgroundResource(R.color.section_bg_key_cate_normal);
                holder.expandIconView.setImageResource(R.drawable.ic_key_cate_expand_unselected);
            }

            // Icons follow the tags set in buildKeyGroups; company (101) reuses the village icon,
            // and a tag outside this chain leaves the recycled view's previous icon.
            if (0 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_home);
            } else if (10 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_ds);
            } else if (97 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.build_door_icon);
            } else if (95 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_gate);
            } else if (6 == (Integer) group.getTag() || 96 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_village);
            } else if (13 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_hotel);
            } else if (11 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_elevator);
            } else if (8 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_talk);
            } else if (101 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_village);
            } else if (99 == (Integer) group.getTag()) {
                holder.iconView.setImageResource(R.drawable.ic_device_other);
            }
            return convertView;

        }

        @Override
        public KeyItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).dataList.get(childPosition);
        }

        @Override
        public NamedItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so they change whenever the groups are replaced.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        class GroupViewHolder {
            LinearLayout contentLayout;
            ImageView iconView;
            TextView nameView, countView;
            ImageView expandIconView;
        }

        /**
         * Binds a KeyItem to a CommonListItemView row, drawing header rows and key rows
         * differently.
         */
        private class KeyItemViewHolder extends CellBinder<KeyItem> {
            CommonListItemView listItemView;
            View line;

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                // Inflated without a parent, so the root layout params from the XML are not
                // applied.
                View view = inflater.inflate(R.layout.item_key_main_list, null);
                listItemView = (CommonListItemView) view.findViewById(R.id.item_key_cv);
                listItemView.setBackgroundResource(android.R.color.transparent);
                listItemView.setTextColor(getResources().getColor(R.color.gray_key_name));
                line = view.findViewById(R.id.item_key_divider);
                return view;
            }

            @Override
            public void bind(KeyItem model, int position, com.bumptech.glide.load.Transformation<Bitmap> transformer) {
                // The 5 dp dot is set for every row; headers show it at full alpha, while key rows
                // set alpha 0 so they keep the same indent with the dot hidden.
                listItemView.setLeftIconResource(R.drawable.bg_circle_key_list);
                listItemView.setLeftIconSize(DensityUtil.dip2px(getContext(), 5));
                listItemView.setLeftIconVisibility(View.VISIBLE);
                if (model.type == 0) {
                    listItemView.setText(model.villageName);
                    listItemView.setRightIconVisibility(View.GONE);
                    ViewHelper.setAlpha(listItemView.getLeftImageView(), 1.f);
                } else {
                    listItemView.setText(KeyUtils.getDisplayKeyName(getContext(), model.keyBean));
                    ViewHelper.setAlpha(listItemView.getLeftImageView(), 0.f);
                    // Only keys flagged isTerminusKey read a battery level, looked up in
                    // CommonKeyDao by the key's mac.
                    if (model.keyBean.isTerminusKey) {
                        int batteryLevel = CommonKeyDao.getInstance(getContext()).findById(model.keyBean.mac).getBatteryLife();
                        // Levels 1, 3 and 5 select the high, middle and low icons; 9 and any other
                        // value select the empty icon tinted red.
                        switch (batteryLevel) {
                            case 1: {
                                listItemView.setRightIconResource(R.drawable.ic_list_battery_high);
                            }
                            break;
                            case 3: {
                                listItemView.setRightIconResource(R.drawable.ic_list_battery_middle);
                            }
                            break;
                            case 5: {
                                listItemView.setRightIconResource(R.drawable.ic_list_battery_low);
                            }
                            break;
                            case 9:
                            default:
                                listItemView.setRightIconResource(R.drawable.ic_list_battery_none);
                                listItemView.getRightImageView().setColorFilter(Color.RED);
                                break;
                        }
                        listItemView.setRightIconVisibility(View.VISIBLE);
                    } else {
                        listItemView.setRightIconVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * One child row: type 0 rows carry villageName as a header, and type 1 rows carry keyBean.
     */
    class KeyItem {
        public String villageName;
        public KeyBean keyBean;
        public int type;//0 is villageName，1 is keyItem
    }
}
