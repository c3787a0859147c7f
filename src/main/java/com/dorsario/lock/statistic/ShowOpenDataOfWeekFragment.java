/*
 * One statistics page that lists a period's data as typed rows built from a Panel. The Panel comes
 * from the fragment's arguments or from showPanel. Loading is lazy: the list is filled the first
 * time the page becomes visible, or in onViewCreated when the view is recreated after that. A page
 * the user has never seen stays empty. showPanel swaps in a new adapter, and scrolling is reported
 * to a listener that can use getScrollOffset.
 */
package com.dorsario.lock.statistic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.statistic.bean.OpenDoorData;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class ShowOpenDataOfWeekFragment extends BaseFragment {
    private ListView mListView;
    private Panel panel;
    private OpenDoorDataAdapter dataAdapter;
    private List<OpenDoorData> mData = new ArrayList<>();

    private AppTitleBar titleBar;
    /**
     * True until setUserVisibleHint first reports that the page is visible. While it is true,
     * onViewCreated leaves the list unfilled.
     */
    private boolean awaitingFirstShow = true;

    /**
     * Builds up to five rows in a fixed order: main, image, statistic, family and work. A section
     * is skipped when it is null or its list is empty, and for image and family also when its
     * title is empty. Example: a panel with only a statistic list and a titled family panel gives
     * two rows, statistic then family. A null panel returns null instead of a list.
     */
    private List<OpenDoorData> buildDataList(Panel panel) {
        if (panel == null) {
            return null;
        }

        List<OpenDoorData> list = new ArrayList<>();

        List<Panel.MainPanel> mainPanels = panel.mainPanels;
        if (mainPanels != null && mainPanels.size() > 0) {
            OpenDoorData openDoorData = new OpenDoorData();
            openDoorData.type = OpenDoorData.OpenDoorDataType.OPEN_DOOR_MAIN_PANEL;
            openDoorData.mainPanels = panel.mainPanels;
            list.add(openDoorData);
        }

        Panel.ImagePanel imagePanel = panel.imagePanels;
        if (imagePanel != null && !TextUtils.isEmpty(imagePanel.imageTitle)) {
            OpenDoorData openDoorData = new OpenDoorData();
            openDoorData.type = OpenDoorData.OpenDoorDataType.OPEN_DOOR_IMAGE_PANEL;
            openDoorData.imagePanels = panel.imagePanels;
            list.add(openDoorData);
        }

        List<Panel.StatisticPanel> statisticPanels = panel.statisticPanel;
        if (statisticPanels != null && statisticPanels.size() > 0) {
            OpenDoorData openDoorData = new OpenDoorData();
            openDoorData.type = OpenDoorData.OpenDoorDataType.OPEN_DOOR_STATISTIC_PANEL;
            openDoorData.statisticPanels = panel.statisticPanel;
            list.add(openDoorData);

        }

        Panel.FamilyPanel familyPanel = panel.familyPanel;
        if (familyPanel != null && !TextUtils.isEmpty(familyPanel.familyTitle)) {
            OpenDoorData openDoorData = new OpenDoorData();
            openDoorData.familyPanel = panel.familyPanel;
            openDoorData.type = OpenDoorData.OpenDoorDataType.OPEN_DOOR_FAMILAY_PANEL;
            list.add(openDoorData);

        }

        List<Panel.WorkhardRank> workhardPanels = panel.workPanel;
        if (workhardPanels != null && workhardPanels.size() > 0) {
            OpenDoorData openDoorData = new OpenDoorData();
            openDoorData.workPanel = panel.workPanel;
            openDoorData.type = OpenDoorData.OpenDoorDataType.OPEN_DOOR_WORK_PANEL;
            list.add(openDoorData);
        }
        return list;
    }

    /**
     * Creates a new adapter instead of clearing the old one, so the previous rows go away with it.
     * mListView must already be set by onViewCreated.
     */
    public void showPanel(Panel panel){
        dataAdapter = new OpenDoorDataAdapter(getActivity());
        mListView.setAdapter(dataAdapter);
        dataAdapter.appendData(buildDataList(panel));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.statistic_show_week_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, false,R.color.ease_transparent);
        TitleBarFragmentActivity activity = (TitleBarFragmentActivity) getActivity();
        titleBar = activity.getTitleBar();
        // Arguments are read again each time the view is created, so the panel that the pager
        // adapter's getItem stored is picked up here.
        if (getArguments() != null) {
            panel = (Panel) getArguments().getSerializable("extra_data");
        }

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new PersonalStatisticScrollListener(this));

        // dataAdapter is non-null here, because setUserVisibleHint creates it when it clears the
        // flag. A recreated view reuses the adapter's rows, or rebuilds them from the panel when
        // the adapter has none.
        if (!awaitingFirstShow){
            if(dataAdapter.isEmpty()){
                dataAdapter = new OpenDoorDataAdapter(getActivity());
                mListView.setAdapter(dataAdapter);
                dataAdapter.appendData(buildDataList(panel));
            } else {
                mListView.setAdapter(dataAdapter);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs once, on the first time the page becomes visible. If the view does not exist yet,
        // the adapter is left empty and onViewCreated fills it later.
        if(isVisibleToUser){
            if(awaitingFirstShow){
                awaitingFirstShow = false;
                if (dataAdapter == null){
                    dataAdapter = new OpenDoorDataAdapter(getActivity());
                }
                if(mListView != null && dataAdapter.isEmpty()){
                    mListView.setAdapter(dataAdapter);
                    dataAdapter.appendData(buildDataList(panel));
                }
            }
        }
    }

    /**
     * Estimates the pixels scrolled as the hidden part of the first visible row plus the rows
     * above it, treating each of those rows as being as tall as the first visible row. Example:
     * with first visible position 3, height 200 and top -50, the result is 50 + 600 = 650. It
     * returns 0 when the list has no children.
     */
    public int getScrollOffset(AbsListView listView) {
        View view = mListView.getChildAt(0); // this is the first child (top child)
        if (view == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = -view.getTop();// top may be negative
        int height = view.getHeight();
        return top + firstVisiblePosition * height;
    }
}
