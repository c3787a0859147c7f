/*
 * Bottom-sheet filter for meeting-room listings: the user chooses an earliest start time, a
 * duration and a room number, or leaves each one unrestricted, and Commit posts the choice as a
 * TimeRange on the EventBus before dismissing. onCreateDialog reads the date argument and computes
 * that day's first and last second, then initDialogViews wires the widgets, which depend on those
 * bounds. Both seek bars work in half-hour units: the start bar holds the position within the day
 * and the hour bar holds a count of half-hours, so 20.5 means 10:15 on the first and ten and a
 * quarter hours on the second. The start-limit checkbox enables or disables both bars together.
 * onRangeChanged clamps user drags so that on today's date the start is not earlier than 15
 * minutes from now, and so the duration does not run past the day's end.
 */
package com.dorsario.lock.service.meeting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.event.EventBus;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.service.view.range.OnRangeChangedListener;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.adapter.BaseListAdapter;
import com.dorsario.lock.service.been.RoomNumBean;
import com.dorsario.lock.service.event2.TimeRange;
import com.dorsario.lock.service.view.NestedGridView;
import com.dorsario.lock.service.view.range.RangeSeekBar;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FilterDialogFragment extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnRangeChangedListener {
    private LinearLayout sizeLayout;
    private NestedGridView roomCountGrid;
    private RangeSeekBar startTimeSeekBar;
    private RangeSeekBar hourSeekBar;
    private CheckBox startLimitCheckBox, continueLimitCheckBox, numberLimitCheckBox;
    private Button commitButton;
    private Button cancelButton;
    /**
     * True when the filtered date is today; only then is the start bar held at least 15 minutes
     * ahead of the current time. Read from the isToday argument, which defaults to true.
     */
    private boolean today = true;
    /**
     * Filled in initDialogViews with 48 labels from "0:00" to "23:30", one for each half-hour.
     */
    private List<String> timeOptions = new ArrayList<>();
    private List<RoomNumBean> mList = new ArrayList<>();
    /**
     * Milliseconds in a day, held as a double so the divisions below give fractional half-hour
     * positions instead of truncating.
     */
    private static double millisPerDay = 24 * 60 * 60 * 1000;
    private String date;
    /**
     * Epoch milliseconds of 00:00:00 and 23:59:59 on date. They are set in onCreateDialog before
     * any view code reads them.
     */
    private long dayStartMillis, dayEndMillis;
    /**
     * Values handed to TimeRange on commit, where an empty string means that filter is
     * unrestricted. number also carries the preselected room from the arguments.
     */
    private String startTime, endTime, number;
    private BaseListAdapter mAdapter;
    // 默认为空
    int selectedPosition = -1;
    private String TAG = FilterDialogFragment.class.getSimpleName();

    private void initDialogViews(Dialog dialog) {
        sizeLayout = (LinearLayout) dialog.findViewById(R.id.ll_filter_dialog_size);
        roomCountGrid = (NestedGridView) dialog.findViewById(R.id.gv_room_count);
        startTimeSeekBar = (RangeSeekBar) dialog.findViewById(R.id.seekbar_startTime);
        hourSeekBar = (RangeSeekBar) dialog.findViewById(R.id.seekbar_hour);

        startLimitCheckBox = (CheckBox) dialog.findViewById(R.id.cbx_start_limit);
        continueLimitCheckBox = (CheckBox) dialog.findViewById(R.id.cbx_continue_limit);
        numberLimitCheckBox = (CheckBox) dialog.findViewById(R.id.cbx_number_limit);
        startLimitCheckBox.setOnCheckedChangeListener(this);
        continueLimitCheckBox.setOnCheckedChangeListener(this);
        numberLimitCheckBox.setOnCheckedChangeListener(this);

        startTimeSeekBar.setOnRangeChangedListener(this);
        hourSeekBar.setOnRangeChangedListener(this);

        styleSeekBar(startTimeSeekBar, true);
        styleSeekBar(hourSeekBar, true);
        // An empty number argument means no room filter, so the "no limit" box starts checked. A
        // non-empty one leaves the box unchecked, and the matching room is selected once the list
        // loads.
        today = getArguments().getBoolean("isToday", true);
        number = getArguments().getString("number", "");
        if (TextUtils.isEmpty(number)) {
            numberLimitCheckBox.setChecked(true);
        } else {
            numberLimitCheckBox.setChecked(false);
        }
        if (today) {
            long time = System.currentTimeMillis();
            time = time + TimeUnit.MINUTES.toMillis(15);
            // Gives the position of now plus 15 minutes in half-hour units since midnight: at
            // 10:00 the sum is 10:15, and 10.25 h × 2 = 20.5. The value is formatted with US
            // symbols so that Float.parseFloat can read the decimal point whatever the device
            // locale.
            float v = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((time - dayStartMillis) * 48 / millisPerDay));
            startTimeSeekBar.setValue(v);
            startTimeSeekBar.invalidate();
        }
        for (int i = 0; i < 24; i++) {
            timeOptions.add(i + ":00");
            timeOptions.add(i + ":30");
        }
        commitButton = (Button) dialog.findViewById(R.id.btn_commit);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setupRoomList();
    }

    private void setupRoomList() {
        // mList is still empty at this point; the grid is filled when the room-number request
        // below returns.
        mAdapter = new RoomNumberAdapter(this, getActivity(), mList, R.layout.item_button_layout);
        roomCountGrid.setAdapter(mAdapter);
        // Tapping a room implies a room filter, so the "no limit" box is cleared. Each child
        // view's text and background are toggled so only the tapped tile looks selected, and
        // number follows the choice.
        roomCountGrid.setOnItemClickListener((parent, view, position, id) -> {
            numberLimitCheckBox.setChecked(false);
            for (int i = 0; i < parent.getCount(); i++) {
                View child = parent.getChildAt(i);
                if (i == position) {
                    selectedPosition = position;
                    child.findViewById(R.id.tv_number).setSelected(true);
                    child.setBackgroundResource(R.drawable.room_select);
                    number = mList.get(position).getNumber();
                } else {
                    child.findViewById(R.id.tv_number).setSelected(false);
                    child.setBackgroundResource(R.drawable.meeting_gray_border_bg);
                }
            }
        });

        sendRequest(ApiClient.getInstance().getDoorApi().getMeetingRoomNumList("YOUR_ACCESS_TOKEN"),
                (list) -> {
                    // The loaded list replaces mList. The last room whose number equals the
                    // preselected number becomes selectedPosition; if number is empty or matches
                    // nothing, selectedPosition keeps its previous value.
                    mList = list;
                    for (int i = 0; i < mList.size(); i++) {
                        RoomNumBean roomNumBean = mList.get(i);
                        if (!TextUtils.isEmpty(number) && roomNumBean.getNumber().equals(number)) {
                            selectedPosition = i;
                        }
                    }
                    mAdapter.setData(mList);
                });
    }

    /**
     * isChecked true means unrestricted: the bar shows "不限" in grey with the inactive thumb and is
     * disabled. False reverses each of these. Callers pass the start-limit checkbox state.
     */
    public void styleSeekBar(RangeSeekBar seekbar, boolean isChecked) {
        seekbar.setIndicatorText(isChecked ? "不限" : "");
        seekbar.getLeftSeekBar().setIndicatorTextColor(getResources().getColor(!isChecked ? R.color.meeting_text_black : R.color.gray_text));
        seekbar.setEnabled(!isChecked);
        seekbar.getLeftSeekBar().setThumbDrawableId(!isChecked ? R.drawable.thumb_activated : R.drawable.thumb_inactivated);
        seekbar.invalidate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbx_start_limit:
                // On today's date, checking or unchecking the start limit first moves the start
                // bar to now plus 15 minutes, rounded here to one decimal.
                if (today) {
                    long time = System.currentTimeMillis();
                    time = time + TimeUnit.MINUTES.toMillis(15);
                    float v = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((time - dayStartMillis) * 48 / millisPerDay));
                    startTimeSeekBar.setValue(v);

                }
                // When the limit is lifted, the duration bar is set to the half-hours left between
                // the chosen start and 23:59:59. For example, a 14:00 start leaves about 9.9997 h;
                // doubled that is 19.9994, shown as 20.0. The factor 16/8 equals 2, which turns
                // hours into half-hours.
                if (!isChecked) {
                    String start = " " + startTimeSeekBar.getRangeSeekBarState()[0].indicatorText + ":00";
                    long startTime = MiscUtils.parseDateTimeSeconds(date + start).getTime();
                    float value = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((dayEndMillis - startTime) * 16L / 3.6E06 / 8.0));
                    hourSeekBar.setValue(value);
                }
                // Both bars follow the single start-limit box.
                styleSeekBar(startTimeSeekBar, isChecked);
                styleSeekBar(hourSeekBar, isChecked);
                break;
            // Checking "no room limit" clears the selection and redraws the grid. Unchecking it
            // changes nothing until a room is tapped.
            case R.id.cbx_number_limit:
                if (isChecked) {
                    selectedPosition = -1;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel resets both filters to unrestricted but leaves the dialog open.
            case R.id.btn_cancel:
                startLimitCheckBox.setChecked(true);
                numberLimitCheckBox.setChecked(true);
                break;
            case R.id.btn_commit:
                // With the start limit checked, start and end are sent empty. Otherwise start is
                // the start bar's label plus ":00" seconds, and end is the duration bar's label
                // unchanged.
                if (startLimitCheckBox.isChecked()) {
                    startTime = "";
                    endTime = "";
                } else {
                    startTime = startTimeSeekBar.getRangeSeekBarState()[0].indicatorText + ":00";
                    endTime = hourSeekBar.getRangeSeekBarState()[0].indicatorText + "";
                }
                if (numberLimitCheckBox.isChecked()) {
                    number = "";
                } else {
                    // A room is sent only when one is selected. With the box unchecked but no
                    // selection, the number is empty.
                    if (selectedPosition >= 0)
                        number = mList.get(selectedPosition).getNumber();
                    else
                        number = "";
                }
                // Subscribers to TimeRange receive the filter. dismissAllowingStateLoss lets the
                // dialog close even after the host has saved its state.
                EventBus.getDefault().post(new TimeRange(startTime, endTime, number));
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // date is required. It is parsed with fixed times to get the day bounds, and this must
        // happen before initDialogViews, which reads dayStartMillis.
        date = getArguments().getString("date");
        dayStartMillis = MiscUtils.parseDateTimeSeconds(date + " 00:00:00").getTime();
        dayEndMillis = MiscUtils.parseDateTimeSeconds(date + " 23:59:59").getTime();

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter_dialog, null);
        Dialog dialog = new Dialog(getActivity(), R.style.default_dialog_fragment_bottom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        initDialogViews(dialog);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 明确设置Dialog的宽度
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Pins the window to the bottom edge at full screen width and two-thirds of the screen
        // height.
        getDialog().getWindow().setLayout(DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext()) * 2 / 3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setupRoomList again, which replaces the adapter and sends another room-number
        // request.
        setupRoomList();
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        switch (view.getId()) {
            case R.id.seekbar_startTime:
                // Only drags by the user are corrected; value changes made by code return here
                // unchanged.
                if (!isFromUser) {
                    return;
                }
                // On today's date the start cannot go below now plus 15 minutes. At 10:00 the
                // floor is 20.5, so a drag to 18.0 snaps back to 20.5. On other dates the dragged
                // value stands.
                if (today) {
                    long time = System.currentTimeMillis();
                    time = time + TimeUnit.MINUTES.toMillis(15);
                    float v = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((time - dayStartMillis) * 48 / millisPerDay));
                    if (leftValue < v) {
                        startTimeSeekBar.setValue(v);
                    } else {
                        startTimeSeekBar.setValue(leftValue);
                    }
                } else {
                    startTimeSeekBar.setValue(leftValue);
                }
                startTimeSeekBar.invalidate();
                break;
            case R.id.seekbar_hour:
                if (!isFromUser) {
                    return;
                }
                // The duration is capped at the half-hours left between the current start label
                // and 23:59:59, computed the same way as in onCheckedChanged.
                String start = " " + startTimeSeekBar.getRangeSeekBarState()[0].indicatorText + ":00";
                long startTime = MiscUtils.parseDateTimeSeconds(date + start).getTime();
                float value = Float.parseFloat(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((dayEndMillis - startTime) * 16L / 3.6E06 / 8.0));
                if (leftValue > value) {
                    hourSeekBar.setValue(value);
                } else {
                    hourSeekBar.setValue(leftValue);
                }
                hourSeekBar.invalidate();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTouch(RangeSeekBar view, boolean isLeft) {

    }
}
