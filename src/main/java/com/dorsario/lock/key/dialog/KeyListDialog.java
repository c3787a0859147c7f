/*
 * Builds a bottom sheet that offers door keys in two areas. One is a scrolling area where keys are
 * grouped by groupId into named rows; the other is a plain list driven by an outside
 * KeyListAdapter. updateKeys compares new keys with currentKeys and rebuilds the grouped area only
 * when they differ. setKeyAdapter sets the list, then refreshLayout places scrollView above the
 * list or the close button and sizes the list. refreshLayout checks whether contentFrame has a
 * child, so calling updateKeys before setKeyAdapter lets the list height take the grouped area
 * into account.
 */
package com.dorsario.lock.key.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.BuildingKeysBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.opendoor.KeyListAdapter;
import com.dorsario.tjjrj.R;

import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog with two areas. Grouped keys go in contentFrame inside scrollView, filled by
 * updateKeys. A plain list is filled by setKeyAdapter. Taps in either area go to clickListener.
 */
public class KeyListDialog extends CommonDialog {

    private final FrameLayout contentFrame;
    private final ListView mListView;
    private final Button mBtn;
    /**
     * Height in dp that the plain list is capped at while the grouped area also has content;
     * refreshLayout converts it to pixels.
     */
    private static int listMaxHeight = 140;
    int columns = 1;
    int visibleCount = 3;

    int pageIndex = 0;
    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    private LinearLayout listLayout;

    /**
     * Package-private so KeyItemClickListener can reach it. It may be null, and both tap handlers
     * check for that before calling it.
     */
    OnKeyClickListener clickListener;

    public interface OnKeyClickListener {
        void onKeyClick(KeyBean keyBean);
    }

    /**
     * Adapter for one group's horizontal strip. It copies the given list into its own, so later
     * additions or removals in that list do not reach the strip.
     */
    class KeyAdapter extends BaseAdapter {
        List<KeyBean> keys = new ArrayList<>();
        Context context;

        public KeyAdapter(Context context, List<KeyBean> keyBeanList) {
            this.context = context;
            keys.addAll(keyBeanList);
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public KeyBean getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A cell is built in code only when no recycled view is offered. The ViewHolder tag
            // lets a recycled cell reuse its label.
            if (null == convertView) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(getContext());
                convertView = layout;
                layout.setOrientation(LinearLayout.VERTICAL);
                // Each cell is one fifth of the screen width minus 5 dp, e.g. a 1080 px screen
                // with 5 dp as 15 px gives 216 - 15 = 201 px.
                layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(getContext()) / 5 - DensityUtil.dip2px(getContext(), 5), ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setGravity(Gravity.CENTER);

                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.public_item_icon);
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                TextView textView = new TextView(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The label is a 24 dp square.
                lp.height = DensityUtil.dip2px(getContext(), 24);
                lp.width = lp.height;
                textView.setLayoutParams(lp);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(Color.parseColor("#345463"));
                textView.setGravity(Gravity.CENTER);
                layout.addView(imageView);
                layout.addView(textView);
                holder.label = textView;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label shows the key's remoteSort number, turned into text by string
            // concatenation.
            holder.label.setText("" + getItem(position).remoteSort);
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }

    public KeyListDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity together make the dialog span
        // the full width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.effective_keys_layout);

        // refreshLayout casts the layout parameters of scrollView and listLayout to RelativeLayout
        // parameters, so both must sit in a RelativeLayout in effective_keys_layout.
        contentFrame = (FrameLayout) findViewById(R.id.public_layout);
        scrollView = (ScrollView) findViewById(R.id.public_layout_scroll);
        mListView = (ListView) findViewById(R.id.listview);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        mBtn = (Button) findViewById(R.id.btn_close);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);


        // The key is looked up through whatever adapter is set when the tap happens, so
        // setKeyAdapter can swap adapters without registering this listener again.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            KeyBean bean = (KeyBean) mListView.getAdapter().getItem(position);
            if (clickListener != null) {
                clickListener.onKeyClick(bean);
            }
        });


        mBtn.setOnClickListener(new CancelClickListener(this));
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
    }

    /**
     * Keys last drawn in the grouped area. updateKeys compares against it and replaces its
     * contents only after a rebuild or a clear.
     */
    private List<KeyBean> currentKeys = new ArrayList<>();


    /**
     * Groups keys by groupId, names each group, sorts the groups with BuildingKeysComparator, and
     * returns a one-column GroupGridLayout with one row per group.
     */
    private View buildGroupView(ArrayList<KeyBean> keyBeanList) {
        columns = 1;
        // This is a plain HashMap, so group order is arbitrary until the sort below; keys inside a
        // group keep their input order.
        Map<Integer, ArrayList<KeyBean>> linkedHashMap = new HashMap<>();
        for (KeyBean bean : keyBeanList) {
            ArrayList<KeyBean> list = linkedHashMap.get(bean.groupId);
            if (null == list) {
                list = new ArrayList<>();
                linkedHashMap.put(bean.groupId, list);
            }
            list.add(bean);
        }
        List<BuildingKeysBean> keysBeanList = new ArrayList<>();
        for (Integer buildingID : linkedHashMap.keySet()) {
            BuildingKeysBean buildingKeysBean = new BuildingKeysBean();
            // A group takes its name from its first key's groupName. When that is null or empty,
            // the name comes from the database's village record for that key.
            if (TextUtils.isEmpty(linkedHashMap.get(buildingID).get(0).groupName)) {
                buildingKeysBean.buildingName = LockDatabase.getInstance().getVillageOfKey(linkedHashMap.get(buildingID).get(0)).name;
            } else {
                buildingKeysBean.buildingName = linkedHashMap.get(buildingID).get(0).groupName;
            }
            buildingKeysBean.keys = linkedHashMap.get(buildingID);
            keysBeanList.add(buildingKeysBean);
        }
        Collections.sort(keysBeanList, new BuildingKeysBean.BuildingKeysComparator());

        GroupGridLayout groupLayout = new GroupGridLayout(this, getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupLayout.setLayoutParams(params);
        groupLayout.setColumnCount(1);
        groupLayout.setItems(keysBeanList);
        return groupLayout;
    }

    /**
     * Reports a change when the sizes differ, or when some element of the larger list is missing
     * from the other by equals. The new list counts as the larger one when sizes are equal.
     * Duplicates are not counted, e.g. old [A, A, B] and new [A, B, B] are the same size and every
     * new key is in old, so no change is reported.
     */
    private boolean hasChanged(List<KeyBean> oldKeys, List<KeyBean> newKeys) {
        List<KeyBean> oldClone = new ArrayList<>();
        oldClone.addAll(oldKeys);
        List<KeyBean> newClone = new ArrayList<>();
        newClone.addAll(newKeys);

        boolean isChanged = (newClone.size() != oldClone.size());
        // When the sizes differ, isChanged is already true and the loops can only confirm it. They
        // decide the result only for equal sizes, where the new list is scanned.
        if (oldClone.size() > newClone.size()) {
            for (KeyBean oldBean : oldClone) {
                if (!newClone.contains(oldBean)) {
                    isChanged = true;
                    break;
                }
            }
        } else {
            for (KeyBean newBean : newClone) {
                if (!oldClone.contains(newBean)) {
                    isChanged = true;
                    break;
                }
            }
        }
        return isChanged;
    }

    /**
     * Sets the plain list's adapter, then lays out both areas again to match it.
     */
    public void setKeyAdapter(KeyListAdapter adapter) {
        mListView.setAdapter(adapter);
        refreshLayout(adapter);
    }

    /**
     * The group area is rebuilt only when the keys differ from currentKeys. An empty list hides
     * scrollView.
     */
    public void updateKeys(ArrayList<KeyBean> keyBeanList) {
        // Works on a copy, so currentKeys never shares the caller's list.
        ArrayList<KeyBean> newKeyList = new ArrayList<>();
        newKeyList.addAll(keyBeanList);

        // 判断公共区域是否改变
        boolean changed = hasChanged(currentKeys, newKeyList);
        if (changed) {
            // An empty new list clears the grouped area only if currentKeys was non-empty. If both
            // are empty, hasChanged reports no change and nothing happens.
            if (newKeyList.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
                contentFrame.removeAllViews();
                contentFrame.addView(buildGroupView(newKeyList));
                currentKeys.clear();
                currentKeys.addAll(newKeyList);
            } else {
                contentFrame.removeAllViews();
                scrollView.setVisibility(View.GONE);
                currentKeys.clear();
            }
        }
    }

    public void refreshLayout(KeyListAdapter keyListAdapter) {
        // With no list data, the list is hidden and scrollView fills the space above the close
        // button.
        if (keyListAdapter.getData().isEmpty()) {
            // 无门禁
            listLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.btn_close);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            scrollView.setLayoutParams(params);
        } else {
            listLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Here the ABOVE rule points at the list instead; addRule with the same verb replaces
            // the earlier anchor. A height set by the empty-data branch is not reset here.
            params.addRule(RelativeLayout.ABOVE, R.id.list_layout);
            scrollView.setLayoutParams(params);

            // When the grouped area has content, the list is capped at listMaxHeight dp (140 dp is
            // 420 px at density 3) so both areas fit. Otherwise the list wraps its content.
            if (contentFrame.getChildCount() > 0) {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                p2.height = DensityUtil.dip2px(getContext(), listMaxHeight);
                listLayout.setLayoutParams(p2);
            } else {
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                p2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                listLayout.setLayoutParams(p2);
            }
        }
    }


    /**
     * Replaces the single listener used by both areas; passing null makes taps do nothing.
     */
    public void setClickListener(OnKeyClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
