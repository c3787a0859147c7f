/*
 * Shows a family's two ranking sections as a list screen. start serialises a FamilyPanel into a
 * bundle and launches a title-bar host activity for this fragment. onViewCreated reads the panel
 * back from the host activity's intent, builds a two-item list and binds it to the ListView that
 * forms the layout root. The inner adapter builds each row entirely in code, as a section title
 * followed by a single-column grid of that section's rankList.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭排名榜Fragment
 */

public class FamilyRankFragment extends BaseFragment {


    /**
     * The same key is used by start to store the panel and by onViewCreated to read it back.
     */
    private static String EXTRA_DATA = "extra_data";

    private ListView mListView;

    public static void start(Context context, Panel.FamilyPanel data) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA,data);

        // The window title comes from the family_ranking string. onViewCreated expects the panel
        // under EXTRA_DATA in the host activity's intent, not in the fragment arguments.
        Intent intent = TitleBarFragmentActivity.createIntent(context,context.getString(R.string.family_ranking),bundle, FamilyRankFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the list, and onViewCreated casts the whole view to
        // ListView.
        return inflater.inflate(R.layout.common_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Panel.FamilyPanel panel = (Panel.FamilyPanel) getActivity().getIntent().getSerializableExtra(EXTRA_DATA);
        List<Panel.FamilyRank> familyRanks = new ArrayList<>();
        // The list always holds exactly two sections, in this order: workHardRank, then
        // passHardRank.
        familyRanks.add(panel.workHardRank);
        familyRanks.add(panel.passHardRank);

        mListView = (ListView) view;
        mListView.setAdapter(new FamilyRankAdapter(getActivity(), familyRanks));
    }

    class FamilyRankAdapter extends ListAdapter<Panel.FamilyRank> {

        Context mContext;

        public FamilyRankAdapter(Context context, List<Panel.FamilyRank> list) {
            super(list);
            mContext = context;
        }

        /**
         * A new row is a vertical LinearLayout. It holds a title bar showing the rank's name in
         * bold dark text on a light grey background, with the More control hidden. Below it sits a
         * one-column FamilyRankGridAdapter view listing item.rankList.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Panel.FamilyRank item = mData.get(position);

            TagHolder holder;
            if (convertView == null) {
                holder = new TagHolder();
                LinearLayout ll = new LinearLayout(mContext);
                AbsListView.LayoutParams param =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ll.setLayoutParams(param);
                ll.setOrientation(LinearLayout.VERTICAL);


                View titleView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_family_title, null);
                TextView textView = (TextView) titleView.findViewById(R.id.titleName);
                textView.setText(item.rankName);

                TextView tv = (TextView) titleView.findViewById(R.id.titleName);
                tv.setTextColor(mContext.getResources().getColor(R.color.common_dark));

                titleView.findViewById(R.id.titleMore).setVisibility(View.GONE);
                titleView.findViewById(R.id.rl_layout).setBackgroundColor(Color.parseColor("#f0f0f0"));//f0f0f0
                ((TextView) titleView.findViewById(R.id.titleName)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ll.addView(titleView);


                // FamilyRankGridAdapter is itself a view that is added to the row. It is full
                // width with wrap-content height, so it grows with the number of entries in
                // rankList.
                FamilyRankGridAdapter adapter = new FamilyRankGridAdapter(this, mContext);
                ViewGroup.LayoutParams gridLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adapter.setLayoutParams(gridLayoutParams);
                adapter.setColumnCount(1);
                adapter.setItems(item.rankList);


                //add the grid to the layout
                ll.addView(adapter);
                ll.setTag(holder);

                return ll;
            } else {
                holder = (TagHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    static class TagHolder {

    }
}
