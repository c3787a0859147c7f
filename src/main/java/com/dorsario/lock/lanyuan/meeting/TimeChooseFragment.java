/*
 * Lets the user pick hourly time slots for one date from nine slots between 09:00 and 18:00, shown
 * in a TagFlowLayout. onViewCreated reads the date, stock list and page from the arguments. When
 * the date is today, it works out which slot the current hour falls in. It then builds the layout
 * with a TimeChooseTagAdapter and a TimeChooseTagListener, both given this fragment. Chosen slot
 * positions live in selectedIndexes. getStartTime, getEndTime and getSelectedCount turn them into
 * the booking range, and clearSelection empties both the list and the layout's selection.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetDayBean;
import com.dorsario.lock.lanyuan.meeting.flowlayout.TagFlowLayout;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@SuppressLint("ValidFragment")
public class TimeChooseFragment extends BaseFragment {
    /**
     * Slot labels: position i spans (9+i):00 to (10+i):00, the same mapping that formatStartTime
     * and formatEndTime use.
     */
    private String[] text;
    /**
     * Expected as yyyy-MM-dd so that it can match today's formatted date.
     */
    String date;
    List<StockMeetDayBean> mStockMeetDayBeen;
    int selectedIndex = -1;
    int prevIndex = -1;
    /**
     * -1 before 09:00 or when never set, 0 to 8 for hours 9 to 17, and 9 from 18:00 on, which is
     * past the last slot.
     */
    int currentSlot = -1;
    List<Integer> selectedIndexes;
    int count = -1;
    TagFlowLayout mFlowLayout;
    int currentPage = 0;

    /**
     * 当选择的日期为今天时，记录当前时间所在的时间段。
     */
    private void markCurrentTimeSlot() {
        long current = System.currentTimeMillis();
        Calendar.getInstance();//日历对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式
        Date mDate = new Date();
        mDate.setTime(current);//设置long类型时间变量
        String nowTime = sdf.format(mDate);//当前时间
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        // Only today's date updates currentSlot; for any other date it keeps its previous value,
        // which is -1 on a fresh fragment. For example, at 14:30 today t.hour is 14, which gives
        // slot 5, the 14:00-15:00 label.
        if (date != null && date.equals(nowTime)) {
            if (t.hour < 9) {
                currentSlot = -1;
            } else if (t.hour == 9) {
                currentSlot = 0;
            } else if (t.hour == 10) {
                currentSlot = 1;
            } else if (t.hour == 11) {
                currentSlot = 2;
            } else if (t.hour == 12) {
                currentSlot = 3;
            } else if (t.hour == 13) {
                currentSlot = 4;
            } else if (t.hour == 14) {
                currentSlot = 5;
            } else if (t.hour == 15) {
                currentSlot = 6;
            } else if (t.hour == 16) {
                currentSlot = 7;
            } else if (t.hour == 17) {
                currentSlot = 8;
            } else {
                currentSlot = 9;
            }
        }
    }

    /**
     * Returns -1 for an empty selection; otherwise it returns the inclusive span from the first
     * entry to the last, gaps included, so [2,3,5] gives 5-2+1=4. It reads entries in stored order
     * without sorting, so the result is the span only when the list is ascending, as getStartTime
     * and getEndTime leave it.
     */
    public int getSelectedCount() {
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
            return -1;
        }
        if (selectedIndexes.size() == 1) {
            return 1;
        }
        return selectedIndexes.get(selectedIndexes.size() - 1) - selectedIndexes.get(0) + 1;
    }

    public void clearSelection() {
        if(mFlowLayout == null) return;
        if (selectedIndexes != null) {
            selectedIndexes.clear();
        }
        // Both the layout's selected views and the adapter's selected set are reset, so the
        // display matches the emptied list.
        mFlowLayout.getSelectViewClear();
        mFlowLayout.getAdapter().setSelectedPositions(new HashSet<>());
    }

    public String getEndTime() {
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
            return "";
        }

        // Sorting in place reorders the shared list that getSelectedCount reads. The end comes
        // from the latest slot: [4,2] sorts to [2,4], and index 4 gives 14:00.
        Collections.sort(selectedIndexes);
        int index = selectedIndexes.get(selectedIndexes.size() -1);

        return formatEndTime(index);
    }

    public String getStartTime() {
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
            return "";
        }

        Collections.sort(selectedIndexes);
        // The start comes from the earliest slot: [4,2] gives index 2, which is 11:00.
        int index = selectedIndexes.get(0);

        return formatStartTime(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_choose, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectedIndexes.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first because markCurrentTimeSlot compares date with today.
        mStockMeetDayBeen = getArguments().getParcelableArrayList("mStockMeetDayBeen");
        date = getArguments().getString("date");
        currentPage = getArguments().getInt("page");
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        mFlowLayout.getSelectViewClear();
        text = new String[]{
                "09:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00", "17:00-18:00"
        };
        // currentSlot is set before the adapter, which receives this fragment, is created.
        markCurrentTimeSlot();
        // All nine slots can be selected at once.
        mFlowLayout.setMaxSelectCount(9);
        TimeChooseTagAdapter adapter = new TimeChooseTagAdapter(this, text, mInflater);
        mFlowLayout.setAdapter(adapter);
        mFlowLayout.onChanged();
        // The list exists before the click listener, which also receives this fragment, is
        // attached.
        selectedIndexes = new ArrayList<Integer>();
        mFlowLayout.setOnTagClickListener(new TimeChooseTagListener(this));
    }

    /**
     * Maps a slot index to its end hour, (10+index):00. Any index outside 0 to 8 gives null, which
     * getEndTime passes on.
     */
    private String formatEndTime(int index) {
        if (index == 0) {
            return "10:00";
        } else if (index == 1) {
            return "11:00";
        } else if (index == 2) {
            return "12:00";
        } else if (index == 3) {
            return "13:00";
        } else if (index == 4) {
            return "14:00";
        } else if (index == 5) {
            return "15:00";
        } else if (index == 6) {
            return "16:00";
        } else if (index == 7) {
            return "17:00";
        } else if (index == 8) {
            return "18:00";
        }
        return null;
    }

    /**
     * The start hour is (9+index):00, so 0 gives 09:00 and 8 gives 17:00; outside 0 to 8 it
     * returns null.
     */
    private String formatStartTime(int index) {
        if (index == 0) {
            return "09:00";
        } else if (index == 1) {
            return "10:00";
        } else if (index == 2) {
            return "11:00";
        } else if (index == 3) {
            return "12:00";
        } else if (index == 4) {
            return "13:00";
        } else if (index == 5) {
            return "14:00";
        } else if (index == 6) {
            return "15:00";
        } else if (index == 7) {
            return "16:00";
        } else if (index == 8) {
            return "17:00";
        }
        return null;
    }



}
