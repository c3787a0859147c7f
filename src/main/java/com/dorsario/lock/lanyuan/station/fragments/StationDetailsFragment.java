/*
 * Shows one bookable space with its photos, price, address and a twelve-month availability
 * calendar, and turns a chosen date range and quantity into an order. The data comes either
 * preloaded in the arguments by openStationDetails, which fetches the space info and stock months
 * before launching, or is fetched here by space id. The DateRangeSelector holds the start and end
 * days and calls back into onClick(), which rescans stockDays to mark the range, count the days,
 * cap the quantity at the smallest daily stock and recompute the total. Results that return to
 * onActivityResult with a schedule end in createOrder, which reads that same selector state and
 * the last computed total.
 */
package com.dorsario.lock.lanyuan.station.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.ui.helper.DateRangeSelector;
import app.dialog.ListDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CalendarView;
import com.dorsario.component.views.NumberSelectView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.lanyuan.CompanyDetailsFragment;
import com.dorsario.lock.lanyuan.PersonalDetailsFragment;
import com.dorsario.lock.lanyuan.ReserveFragment;
import com.dorsario.lock.lanyuan.event.placeholder.SecondPlaceholderCityGroup;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.office.been.StockDayBean;
import com.dorsario.lock.lanyuan.office.been.StockMonthBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.order.fragment.OrderDetailsFragment;
import com.dorsario.lock.lanyuan.station.been.CalendarConfig;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.lanyuan.ui.schedule.StationCalendarAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.lock.views.OmnipotentBanner;
import com.dorsario.tjjrj.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StationDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener,
        DateRangeSelector.ClickCallback, NumberSelectView.OnNumberChangeListener {
    /**
     * Read from the arguments, then replaced by the preloaded bean's id when the space arrives
     * preloaded.
     */
    private String mSpaceId;
    /**
     * Set only by bindSpaceBook; createOrder, showServicePhoneDialog and the reserve click all
     * read it, so the bean must have been bound first.
     */
    private SpaceBookBean spaceBook;
    private SpaceBookService service;
    /**
     * Scratch calendar shared by buildCalendarMonths, fillStockMonths and createOrder; each sets
     * the fields it needs before reading.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place,
     * followed by notifyDataSetChanged, rather than replaced.
     */
    private List<CalendarConfig> stockDays;
    private DateRangeSelector controller;
    /**
     * Days in the selected range, 0 while no end day is set; with mCount and unitPrice it gives
     * totalMoney.
     */
    private int dayCount;
    /**
     * Starts at 1 to match the quantity selector's initial number.
     */
    private int mCount = 1;
    /**
     * Zero until bindSpaceBook parses mPrice, so any total computed before then is 0.00.
     */
    private BigDecimal unitPrice = new BigDecimal("0.00");
    /**
     * Null until onClick or onNumberChanged has run; createOrder sends its string form as the
     * order amount.
     */
    private BigDecimal totalMoney;

    private StationCalendarAdapter adapter;
    private TextView priceText;
    private TextView purchaserText;
    private TextView spaceNameText;
    private TextView addressText;
    private TextView houseNameText;
    private TextView moneyText;
    private TextView reserveButton;
    private TextView officeInfoText;
    private TextView equipmentInfoText;
    private RelativeLayout spaceConfigLayout;
    private LinearLayout detailsLayout;
    private ImageView arrowImage;
    private RecyclerView recyclerView;

    private TextView startDateText;
    private TextView endDateText;
    private TextView totalDayText;
    private TextView leftCountText;
    private NumberSelectView numberSelectView;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomContainer;
    private OmnipotentBanner<BannerImageItem> banner;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by loadSpaceBook and loadStockList on the fetch path.
        service = ApiClient.getInstance().getVisitorApi();

        // Whenever a SecondPlaceholderCityGroup event arrives, the host activity is closed.
        subscribeEvent(SecondPlaceholderCityGroup.class, event -> getActivity().finish());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null here; the id is used to fetch only when the preloaded
        // extras are missing.
        mSpaceId = getArguments().getString("space_id");

        SpaceBookBean extraSpaceBook = getArguments().getParcelable("space_book");
        ArrayList<StockMonthBean> extraStockMonths = getArguments().getParcelableArrayList("stock_list");

        banner = (OmnipotentBanner<BannerImageItem>) view.findViewById(R.id.omnipotent_banner);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        purchaserText = (TextView) view.findViewById(R.id.tv_purchaser);
        spaceNameText = (TextView) view.findViewById(R.id.tv_space_name);
        addressText = (TextView) view.findViewById(R.id.tv_address_name);
        houseNameText = (TextView) view.findViewById(R.id.tv_house_name);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        reserveButton = (TextView) view.findViewById(R.id.tv_reserve);
        officeInfoText = (TextView) view.findViewById(R.id.tv_office_info);
        equipmentInfoText = (TextView) view.findViewById(R.id.tv_equipment_info);
        spaceConfigLayout = (RelativeLayout) view.findViewById(R.id.rl_space_config);
        detailsLayout = (LinearLayout) view.findViewById(R.id.ll_space_details);
        arrowImage = (ImageView) view.findViewById(R.id.iv_arrow_up_down);

        // bottom
        startDateText = (TextView) view.findViewById(R.id.tv_start_date);
        endDateText = (TextView) view.findViewById(R.id.tv_end_date);
        totalDayText = (TextView) view.findViewById(R.id.tv_total_day);
        leftCountText = (TextView) view.findViewById(R.id.tv_left_count);
        numberSelectView = (NumberSelectView) view.findViewById(R.id.ns_view);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_layout);
        bottomContainer = (RelativeLayout) view.findViewById(R.id.rl_bottom_container);

        // A clickable bar consumes its own taps, so touches on it do not reach the views
        // underneath.
        bottomLayout.setClickable(true);

        reserveButton.setOnClickListener(this);
        bottomContainer.addOnLayoutChangeListener(this);
        // Placeholders show 0 days and 0.00 until a range is picked.
        totalDayText.setText(String.format(getString(R.string.total_day), 0));
        moneyText.setText(String.format(getString(R.string.rmb_money), "0.00"));

        numberSelectView.setOnNumberChangeListener(this);
        numberSelectView.setMinNumber(1);
        numberSelectView.setNumber(1);

        // The first 180° flip sets the arrow's starting orientation; each config-row click flips
        // it again together with showing or hiding detailsLayout.
        arrowImage.animate().rotationXBy(180f).start();
        spaceConfigLayout.setOnClickListener(this);

        controller = new DateRangeSelector();
        controller.setClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        stockDays = new ArrayList<>();
        // Twelve generated months at stock 1 per day give the adapter content before real stock
        // arrives; fillStockMonths or the failure path of loadStockList replaces them.
        buildCalendarMonths(1);
        // The adapter must exist before the branch below, because fillStockMonths notifies it.
        adapter = new StationCalendarAdapter(this, stockDays);
        recyclerView.setAdapter(adapter);

        // Quantity stays capped at 1 until onClick finds a complete range and raises the cap to
        // the smallest daily stock.
        numberSelectView.setMaxNumber(1);

        // Both extras are needed to skip the network; if either is missing, the space info and
        // stock months are both fetched by mSpaceId.
        if (extraSpaceBook != null && extraStockMonths != null) {
            bindSpaceBook(extraSpaceBook);
            fillStockMonths(extraStockMonths);

            mSpaceId = extraSpaceBook.mSpaceId;
        } else {
            loadSpaceBook(mSpaceId);
            loadStockList(mSpaceId);
        }
    }

    /**
     * Replaces the calendar with one config per stock month, in the order received, each built by
     * toDetailsBean.
     */
    private void fillStockMonths(List<StockMonthBean> stockMonths) {
        stockDays.clear();

        for (StockMonthBean stockMonth : stockMonths) {
            // The calendar is reset to now before every conversion, so each month gets the same
            // starting state whatever the previous conversion left in it.
            calendar.setTimeInMillis(System.currentTimeMillis());
            stockDays.add(stockMonth.toDetailsBean(calendar));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the booking bar and sets the coordinator's bottom padding to 94dp or 50dp to
     * match, so content can scroll clear of the bottom; returns its argument.
     */
    private boolean setBottomVisible(boolean visible) {
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
            int pixelOffset = getResources().getDimensionPixelOffset(R.dimen.length_94dp);
            coordinatorLayout.setPadding(0, 0, 0, pixelOffset);
        } else {
            bottomLayout.setVisibility(View.GONE);

            int pixelOffset = getResources().getDimensionPixelOffset(R.dimen.length_50dp);
            coordinatorLayout.setPadding(0, 0, 0, pixelOffset);
        }

        return visible;
    }

    /**
     * Opens the dialer with the number through ACTION_DIAL, so the user still has to place the
     * call; a null or empty number does nothing.
     */
    private void callPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Only the text between the first and second colon is kept, trimmed: "Desk: 12345"
            // dials "12345".
            if (phone.contains(":")) {
                String[] strArray = phone.split(":");
                phone = strArray[1].trim();
            }

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Call_property", "呼叫物业");
            getContext().startActivity(intent);
        }

    }

    /**
     * With exactly one service number it dials straight away; otherwise it lists "title : number"
     * entries and dials the one picked. The title bar button that calls it is only visible when
     * mServicePhone is non-empty.
     */
    private void showServicePhoneDialog() {
        if (spaceBook.mServicePhone.size() == 1) {
            callPhone(spaceBook.mServicePhone.get(0).mPhoneNumber);
        } else {
            List<String> servicePhoneList = new ArrayList<>();
            for (int i = 0; i < spaceBook.mServicePhone.size(); i++) {
                SpaceBookBean.ServerPhone server = spaceBook.mServicePhone.get(i);
                servicePhoneList.add(server.mTitleName + " : " + server.mPhoneNumber);
            }

            new ListDialog(getContext(), "", servicePhoneList, (dialog, which) -> {
                // A which of -1 is ignored; any other value indexes mServicePhone in the order the
                // list was built.
                if (which != -1) {
                    callPhone(spaceBook.mServicePhone.get(which).mPhoneNumber);
                }
            }).show();
        }
    }

    /**
     * Puts the preloaded space and stock months under the keys onViewCreated reads, so the opened
     * screen skips its own requests.
     */
    private static void startDetails(Context context, SpaceBookBean spaceBook, ArrayList<StockMonthBean> stockMonths) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("space_book", spaceBook);
        bundle.putParcelableArrayList("stock_list", stockMonths);

        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.receive_detail_title), bundle, StationDetailsFragment.class);
        context.startActivity(intent);
    }

    /**
     * Appends twelve month configs, starting with the current month, with every day given
     * totalStock. It appends, so callers clear stockDays first when replacing.
     */
    private void buildCalendarMonths(int totalStock) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentDayNum = calendar.get(Calendar.DATE);

        for (int i = 0; i < 12; i++) {
            CalendarConfig configBean = new CalendarConfig();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Days in the month being built, 28 to 31.
            int max = calendar.getActualMaximum(Calendar.DATE);

            List<StockDayBean> days = new ArrayList<>(max);

            for (int day = 0; day < max; day++) {
                StockDayBean stockDayBean = new StockDayBean();
                stockDayBean.mCount = totalStock;
                // Day numbers passed to setDate are 1-based, while the loop counter starts at 0.
                stockDayBean.setDate(year, month, day + 1);

                days.add(stockDayBean);
            }

            configBean.year = year;
            configBean.month = month;
            // Moving to day 1 gives the weekday the month starts on. It also keeps the later MONTH
            // change from overflowing: on the 31st, setting a 30-day month would roll forward into
            // the month after it.
            calendar.set(Calendar.DATE, 1);
            configBean.firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);


            // 只有第一个月才需要值，之后的为 -1
            if (i == 0) {
                configBean.day = currentDayNum;
            } else {
                configBean.day = -1;
            }

            month += 1;

            // Example: in December, month becomes 12, past DECEMBER (11), so the year advances and
            // month wraps to JANUARY (0).
            if (month > Calendar.DECEMBER) {
                year +=  1;
                month = Calendar.JANUARY;
                calendar.set(Calendar.YEAR, year);
            }

            // The next pass reads year and month back from the calendar, so both must be set
            // before the loop repeats.
            calendar.set(Calendar.MONTH, month);
            configBean.setItems(days);

            stockDays.add(configBean);
        }
    }

    /**
     * Shows no progress indicator; failures go to the default Retrofit handler.
     */
    private void loadSpaceBook(String spaceId) {
        sendRequest(service.getSpaceInfo(spaceId),
                bean -> bindSpaceBook(bean),
                StationDetailsFragment.this::defaultRetrofitErrorHandle);
    }

    /**
     * The progress indicator shown here is dismissed on both the success and the failure path.
     */
    private void loadStockList(String spaceId) {
        showWaitingProgress();
        sendRequest(service.getStockMonths(spaceId),
                monthBeans -> {
                    dismissProgress();

                    fillStockMonths(monthBeans);
                },
                throwable -> {
                    dismissProgress();
                    // On failure, stockDays is replaced by 12 months with stock 10 per day.
                    stockDays.clear();
                    buildCalendarMonths(10);
                    adapter.notifyDataSetChanged();
                    defaultRetrofitErrorHandle(throwable);
                });
    }

    /**
     * Exposes the selector that holds startDay, endDay and selectedCount.
     */
    public DateRangeSelector getClickController() {
        return controller;
    }

    /**
     * Recomputes the total as unitPrice × dayCount × mCount whenever the quantity changes; while
     * dayCount is 0 the total stays 0.00 whatever the quantity.
     */
    @Override
    public void onNumberChanged(int lastNumber, int number) {
        mCount = lastNumber;

        BigDecimal ds = new BigDecimal(String.valueOf(dayCount * mCount));
        totalMoney = unitPrice.multiply(ds);
        moneyText.setText(String.format(getString(R.string.rmb_money), totalMoney));
    }

    @Override
    public void onNumberInvalid(int allowMaxNumber) {

    }

    /**
     * Only RESULT_OK with data goes on. Codes 114 and 115 are the ones showLegalNameDialog starts
     * with, and all three handled codes read the same "scheduled.party.bean" extra and create the
     * order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 113:
                    ScheduledPartyBean schedule = data.getParcelableExtra("scheduled.party.bean");

                    createOrder(schedule);
                    break;
                case 114:
                    schedule = data.getParcelableExtra("scheduled.party.bean");

                    createOrder(schedule);
                    break;
                case 115:
                    schedule = data.getParcelableExtra("scheduled.party.bean");

                    createOrder(schedule);
                    break;
            }
        }
    }

    // 根据起止日期刷新日历的选中状态、天数、剩余数量和金额
    @Override
    public void onClick() {
        // True when both ends were already set as this callback fired; only then are the cells
        // inside the range marked and checked for full days.
        boolean preLocked = controller.isRangeSelected();
        // Starting at MAX_VALUE lets the first Math.min take the first stock seen; the result is
        // only shown when a range is selected.
        int minStockCount = Integer.MAX_VALUE;
        int selectedMinStock = 1;
        int selectedMaxStock = 1;
        // Stays -1 unless an end day is set, which makes dayCount 0.
        int endDatePoint = -1;

        // 距起始日期的天数
        int pos = 0;
        // Cells are scanned in calendar order, pos resets at the start cell and is read at the end
        // cell: a start on the 10th and an end on the 12th of one month give pos 0, 1, 2, so
        // selectedEndPos is 2 and dayCount 3.
        int selectedEndPos = 0;

        // Set when the locked range covers a day already full; the scan then stops and the
        // selection shrinks to a single start point.
        boolean clearCurrentSelectedRange = false;

        outer:
        for (CalendarConfig tmp : stockDays) {
            for (CalendarView.DayCell cell : tmp.getItems()) {
                // Clears the start and end markers of the previous selection before new ones are
                // OR-ed in.
                cell.mClickIndex = 0;
                // A cell before the start (negative) or after the end (positive) is outside the
                // range, as the checks below use these signs.
                int startDiff = cell.compareTo(controller.startDay);
                int endDiff = cell.compareTo(controller.endDay);

                // 已选定起止日期时，只选中范围内的日期
                if (preLocked) {
                    cell.mSelected = true;

                    if (startDiff < 0 || endDiff > 0) {
                        cell.mSelected = false;
                    } else {
                        minStockCount = Math.min(minStockCount, cell.getStock());

                        // 用户点击的 未锁定的点击区域包含花掉的日期
                        if (cell.mAlreadyFull) {
                            // selectedCount is 0 after every conflict-free pass, so a first
                            // conflict sets 1 (keep the start day, show a toast); a conflict right
                            // after that sets 2 (restart from the end day), and the next sets 1
                            // again.
                            if (controller.selectedCount == 1) {
                                controller.selectedCount = 2;
                            } else {
                                controller.selectedCount = 1;
                            }

                            clearCurrentSelectedRange = true;
                            // Later cells are left unvisited; the reset loop below rewrites every
                            // cell anyway.
                            break outer;
                        }
                    }
                } else {
                    cell.mSelected = false;
                }

                // mClickIndex: 1 为起点，2 为终点
                if (startDiff == 0) {
                    cell.mClickIndex |= 1;

                    // The start day's stock is kept so it can become the cap if the range
                    // collapses back to the start.
                    selectedMinStock = cell.getStock();
                    minStockCount = Math.min(minStockCount, selectedMinStock);
                    pos = 0;
                }

                if (endDiff == 0) {
                    cell.mClickIndex |= 2;

                    // The end day's stock is kept so it can become the cap if the start moves onto
                    // the end day.
                    selectedMaxStock = cell.getStock();
                    minStockCount = Math.min(minStockCount, selectedMaxStock);
                    selectedEndPos = pos;
                }

                pos++;
            }
        }

        if (clearCurrentSelectedRange) {
            // 选择的范围包含已经花掉的日期
            if (controller.selectedCount == 1) {
                ToastUtil.show(getString(R.string.select_time_limit), getContext());

                // The range collapses to the start day, so its stock is the cap.
                minStockCount = selectedMinStock;
            } else {
                // The start is moved onto the end day, and that day's stock becomes the cap.
                controller.startDay.copy(controller.endDay);

                minStockCount = selectedMaxStock;
            }

            // Clearing the end makes isRangeSelected false below, leaving one start point.
            controller.endDay.mClickPoint.set(-1, -1);
            controller.endDay.setDate(-1, -1, -1);

            // Second pass: clears every selection and marks only the surviving start cell.
            for (CalendarConfig tmp : stockDays) {
                for (CalendarView.DayCell cell : tmp.getItems()) {
                    cell.mSelected = false;
                    cell.mClickIndex = 0;

                    if (cell.equals(controller.startDay)) {
                        cell.mClickIndex |= 1;
                    }
                }
            }
        } else {
            // A conflict-free pass resets the toggle, so the next conflict starts again at 1.
            controller.selectedCount = 0;
        }

        adapter.notifyDataSetChanged();
        if (controller.isPointUnset(controller.startDay)) {
            // 取消起始点，重置天数
            selectedEndPos = -1;
            startDateText.setText(R.string.begin_time);
        } else {
            startDateText.setText(controller.startDay.getDateTime());
        }

        if (controller.isPointUnset(controller.endDay)) {
            endDateText.setText(R.string.end_time);
        } else {
            endDateText.setText(controller.endDay.getDateTime());
            endDatePoint = selectedEndPos;
        }

        // Without an end day -1 gives 0 days; an end on the start day gives 1.
        dayCount = endDatePoint + 1;
        totalDayText.setText(String.format(getString(R.string.total_day), dayCount));

        // With a full range, the left-count label and the quantity cap both use the smallest stock
        // over the start, the end and the days between; otherwise the cap is 1 and reserving is
        // disabled.
        if (controller.isRangeSelected()) {
            leftCountText.setText(String.format(getString(R.string.less_number), minStockCount));
            numberSelectView.setMaxNumber(minStockCount);
            reserveButton.setEnabled(true);
        } else {
            leftCountText.setText(R.string.reserve_number);
            numberSelectView.setMaxNumber(1);
            reserveButton.setEnabled(false);
        }

        // This total is unit price × days × mCount. 25.00 over 3 days with a quantity of 1 gives 75.00.
        BigDecimal ds = new BigDecimal(String.valueOf(dayCount * mCount));
        totalMoney = unitPrice.multiply(ds);
        moneyText.setText(String.format(getString(R.string.rmb_money), totalMoney.toString()));
    }

    /**
     * Stores the bean and fills the static views from it; runs on the preloaded path or when
     * loadSpaceBook succeeds.
     */
    private void bindSpaceBook(SpaceBookBean bean) {
        spaceBook = bean;

        // mPrice must be a decimal string, because BigDecimal throws NumberFormatException
        // otherwise; it becomes the unit price for every later total.
        unitPrice = new BigDecimal(bean.mPrice);
        priceText.setText(String.format(getString(R.string.unit_price), bean.mPrice, bean.getUnit()));
        purchaserText.setText(String.format(getString(R.string.unit_purchaser), bean.mPrice, bean.getUnit()));
        spaceNameText.setText(bean.mSpaceName);
        addressText.setText(String.format(getString(R.string.address_name), bean.getAddress()));
        houseNameText.setText(String.format(getString(R.string.flooring_name), bean.getBuilding(getContext())));

        officeInfoText.setText(String.format(getString(R.string.total_area), bean.mProportion));
        equipmentInfoText.setText(bean.mRemark);

        // mType 0 shows the booking bar and 1 hides it; any other value leaves its visibility as
        // it was.
        if (bean.mType == 0) {
            setBottomVisible(true);
        } else if (bean.mType == 1) {
            setBottomVisible(false);
        }

        // The banner is built only when at least one photo exists; pages advance every 5000 ms,
        // and tapping one opens the full-screen preview at that index.
        if (bean.mPhoto != null && bean.mPhoto.size() > 0) {
            List<OmnipotentBanner.BannerItem<BannerImageItem>> imageItemList = new ArrayList<>();

            for (int i = 0; i < bean.mPhoto.size(); i++) {
                imageItemList.add(new BannerImageItem(bean.mPhoto.get(i)));
            }

            banner.banner(imageItemList)
                    .onPageClick((position, item) -> previewImages(position, bean.mPhoto))
                    .interval(5000)
                    .startAutoPlay();
        }

        // The phone button is added in both branches but made visible only when at least one
        // service number exists.
        if (spaceBook.mServicePhone != null && spaceBook.mServicePhone.size() != 0) {
            getTitleBar().addRightImageButton(R.drawable.telephone_call, view -> showServicePhoneDialog()).setVisibility(View.VISIBLE);
        } else {
            getTitleBar().addRightImageButton(R.drawable.telephone_call, view -> showServicePhoneDialog()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chains two requests for one id, space info and then stock months, and only after both
     * succeed launches the details screen with them preloaded. mSpaceId and isOrder are set on the
     * bean here, because onViewCreated takes the id from it and createOrder copies isOrder into
     * the order.
     */
    public static void openStationDetails(BaseFragment context, MeetingListBean baseBean, boolean isOrder) {
        context.showWaitingProgress();
        context.sendRequest(ApiClient.getInstance().getVisitorApi().getSpaceInfo(baseBean.mId),
                bean -> {
                    bean.mSpaceId = baseBean.mId;
                    bean.isOrder = isOrder;

                    context.sendRequest(ApiClient.getInstance().getVisitorApi().getStockMonths(baseBean.mId), stockMonths -> {

                                context.dismissProgress();

                                // putParcelableArrayList needs an ArrayList, hence the cast.
                                startDetails(context.getContext(), bean, (ArrayList<StockMonthBean>) stockMonths);

                                String name = "";

                                // The event label comes from the list item's type string: "0" is a
                                // station, anything else an office.
                                if (baseBean.mType.equals("0")) {
                                    name = "工位详情";
                                } else {
                                    name = "办公室详情";
                                }

                                StatsReporter.reportEventValue(context.getContext(), "Click_Space_detail", name);
                            },
                            context::defaultRetrofitErrorHandle);
                },
                throwable -> {
                    // An IOException from the first request counts as a network failure and gets a
                    // toast; other errors, and any error from the second request, go to the
                    // default handler.
                    if (throwable instanceof IOException) {
                        context.dismissProgress();
                        ToastUtil.show(context.getText(R.string.network_error), context.getContext());
                    } else {
                        context.defaultRetrofitErrorHandle(throwable);
                    }
        });
    }

    /**
     * Opens the details with isOrder false.
     */
    public static void openStationDetails(BaseFragment context, MeetingListBean baseBean) {
        openStationDetails(context, baseBean, false);
    }

    /**
     * A null list does nothing; each URL is wrapped in an ImageInfo and sent with the start index
     * to the preview activity, which opens with a fade-in.
     */
    public void previewImages(int position, List<String> images) {
        if (images == null) {
            return;
        }

        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.url = images.get(i);
            imageInfos.add(info);
        }

        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("data", imageInfos);
        intent.putExtra("index", position);
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
    }

    /**
     * Builds the order from the bound spaceBook, the returned schedule, the selected range, mCount
     * and the last computed total, then opens the order details. Both range ends and totalMoney
     * must be set before it runs.
     */
    public void createOrder(ScheduledPartyBean schedule) {
        OrderDetailsBean reserveBean = new OrderDetailsBean(spaceBook);

        // 传递订单的信息
        reserveBean.setScheduled(schedule);

        calendar.set((controller.startDay.mYearNumber), controller.startDay.mMonthNumber, controller.startDay.mDayNumber);
        // With the time fields zeroed, startTime is local midnight of the start day, in seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        reserveBean.startTime = calendar.getTimeInMillis() / 1000;

        // Only the date changes here and the zeroed time fields carry over, so endTime is midnight
        // at the start of the end day.
        calendar.set((controller.endDay.mYearNumber), controller.endDay.mMonthNumber, controller.endDay.mDayNumber);
        reserveBean.endTime = calendar.getTimeInMillis() / 1000;

        reserveBean.count = "" + mCount;
        reserveBean.amount = totalMoney.toString();
        reserveBean.spaceId = mSpaceId;
        reserveBean.merchantId = spaceBook.mVillageId;
        reserveBean.isOrder = spaceBook.isOrder;

        OrderDetailsFragment.launch(getContext(), reserveBean);
    }

    /**
     * The reserve button opens the reservation flow and logs an event labelled by mType; the
     * config row toggles the details and flips the arrow over 200 ms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reserve:
                ReserveFragment.startFromStation(this);
                if(spaceBook.mType == 0) {
                    StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "移动工位详情－立即预订");
                } else {
                    StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", "独立办公室详情－立即预订");
                }
                break;
            case R.id.rl_space_config:
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    detailsLayout.setVisibility(View.GONE);
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                arrowImage.animate().rotationXBy(180f).setDuration(200L).start();
                break;
        }
    }

    /**
     * Wraps one photo URL as a banner page.
     */
    private class BannerImageItem implements OmnipotentBanner.BannerItem<BannerImageItem> {
        private String imageUrl;

        private BannerImageItem(String url) {
            imageUrl = url;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Offers the legal_name choices: index 0 opens company details with code 114 and index 1
     * personal details with 115, and their results return to onActivityResult to create the order.
     */
    public void showLegalNameDialog() {
        ListDialog dialog = new ListDialog(getContext(), "", getResources().getStringArray(R.array.legal_name), (dialog1, which) -> {
            switch (which) {
                case 0:
                    CompanyDetailsFragment.start(this, 114);
                    break;

                case 1:
                    PersonalDetailsFragment.start(this, 115);
                    break;
            }
        });
        dialog.show();
    }
}
