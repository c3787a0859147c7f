/*
 * Shows a meeting room's details and lets the user pick a day and time slots, then opens order
 * entry. The view pages through seven days of slot stock, one TimeChooseFragment each, and their
 * tab labels come from dateList, so the two lists must stay the same length and order. A calendar
 * dialog picks a new start day, which rebuilds the labels and reloads the stock from the server.
 * PositionType events from the day pages recompute the start and end instants and the price.
 * Submitting first fetches saved bookers; if there are none, a company or personal details screen
 * is opened and its result comes back through onActivityResult.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ListDialog;
import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;

import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.views.CalendarView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.enlarge.model.ImageInfo;
import com.dorsario.lock.enlarge.picture.PreviewImageActivity;
import com.dorsario.lock.lanyuan.CompanyDetailsFragment;
import com.dorsario.lock.lanyuan.PersonalDetailsFragment;
import com.dorsario.lock.lanyuan.common.event.FinishEvent;
import com.dorsario.lock.lanyuan.meeting.event.PositionType;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetMonthBean;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.order.fragment.OrderDetailsFragment;
import com.dorsario.lock.lanyuan.station.been.CalendarConfig;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.views.OmnipotentBanner;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MeetingAppointmentDetailFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private AppViewPager mViewPager;
    private TimePagerAdapter pagerAdapter;
    private TimeChooseFragment timeChooseFragment;
    /**
     * One page per day, index-aligned with dateList; rebuilt from scratch whenever stock is
     * loaded.
     */
    private List<TimeChooseFragment> fragments;
    /**
     * Assigned as a side effect of distinctDates, so every buildDateList call replaces the tab
     * labels the pager adapter reads.
     */
    private List<String> dateList;
    private SpaceBookService spaceService;
    private List<StockMeetMonthBean> stockMeetMonths;
    private SpaceBookBean spaceBook;

    private TextView priceText;
    private TextView addressText;
    private TextView houseNameText;
    private LinearLayout spaceDetailsLayout;
    private LinearLayout officeInfoLayout;
    private RelativeLayout spaceConfigLayout;
    private LinearLayout equipmentInfoLayout;
    private LinearLayout buttonLayout;
    private Button submitButton;
    private OmnipotentBanner bannerView;
    private TextView nameText;
    private ImageView arrowImage;
    private TextView checkTimeText;
    private TextView priceAmountText;

    /**
     * Overwritten on each pass of buildDateList's loop; they hold the last day's parts, not a
     * chosen date.
     */
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private String spaceId;

    /**
     * The twelve month pages fed to the calendar dialog, rebuilt each time the dialog opens.
     */
    ArrayList<CalendarConfig> calendarMonths;
    private Dialog dialog;
    private String selectedDate;
    private String selectedTimeRange;
    private int selectedCount;
    /**
     * The first day shown in the pager. It starts as now and is moved by a pick in the calendar
     * dialog; its year and month also decide the year used to parse a chosen label.
     */
    private Calendar calendar;
    /**
     * Selects both the day fragment and its label in handleDateSelected; it stays 0 unless code
     * outside this class changes it.
     */
    int currentPosition = 0;
    public static int sTimeSlotIndex;
    private BigDecimal mPrice = new BigDecimal("0.00");
    /**
     * Chosen slot start and end in epoch milliseconds; orders receive them divided by 1000.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until loadStockByTime or handleDateSelected sets it; submit is only enabled in the
     * branch of handleDateSelected that sets it first.
     */
    private BigDecimal amount;
    private List<SpaceBookBean.ServerPhone> servicePhones;

    /**
     * Builds exactly seven pages, so the stock list needs at least seven entries or get(i) throws.
     * Page i gets that day's slot beans, its date string and its index.
     */
    private void createFragments(List<StockMeetMonthBean> stockMeetMonths) {
        fragments = new ArrayList<TimeChooseFragment>();
        for (int i = 0; i < 7; i++) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mStockMeetDayBeen", stockMeetMonths.get(i).mStockMeetDayBeen);
            bundle.putString("date", stockMeetMonths.get(i).mDate);
            bundle.putInt("page", i);
            Fragment f = new TimeChooseFragment();
            f.setArguments(bundle);
            fragments.add(i, (TimeChooseFragment) f);
        }
    }

    /**
     * Builds one banner item per photo URL; tapping an item opens the full-screen preview at that
     * position, and the banner advances every 5000 ms.
     */
    private void initBanner(View view) {
        List<String> images = new ArrayList<>();
        images = spaceBook.mPhoto;
        List<OmnipotentBanner.BannerItem> bannerItems = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            bannerItems.add(new BannerImageItem(images.get(i)));
        }
        bannerView = (OmnipotentBanner) view.findViewById(R.id.omnipotent_banner);
        bannerView.banner(bannerItems).onPageClick((pos, item) -> previewImages(pos, spaceBook.mPhoto)).interval(5000).startAutoPlay();
    }

    /**
     * Offers company or personal details. The request codes 101 and 100 passed here are the ones
     * onActivityResult switches on to get the chosen party.
     */
    private void showDetailsChooser() {
        String[] items = new String[]{"公司", "个人"};
        new ListDialog(getContext(), "", items, (dialog, which) -> {
            switch (which) {
                case 0: //公司
                    CompanyDetailsFragment.start(this, 101);
                    break;
                case 1: //个人
                    PersonalDetailsFragment.start(this, 100);
                    break;
            }
        }).show();
    }

    /**
     * Reached only from the title-bar icon, which bindSpaceInfo adds only when the list is
     * non-null and non-empty. One number is dialed directly; with several, each row reads "title :
     * number" and the picked index is looked up in spaceBook.mServicePhone, which is the same list
     * bindSpaceInfo stored here.
     */
    private void callServicePhone() {
        if (servicePhones.size() == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhones.get(0).mPhoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ArrayList<String> infos = new ArrayList<>();
            for (int i = 0; i < servicePhones.size(); i++) {
                SpaceBookBean.ServerPhone phone = servicePhones.get(i);
                infos.add(phone.mTitleName + " : " + phone.mPhoneNumber);
            }
            new ListDialog(getContext(), "", infos, (dialog, which) ->{
                if (which != -1){
                    dialPhone(spaceBook.mServicePhone.get(which).mPhoneNumber);
                }
            }).show();
        }
    }

    /**
     * Asks the server for saved bookers. An empty list sends the user to enter details first;
     * otherwise the first booker fills the order and the chosen slot is sent in seconds, with the
     * amount computed in handleDateSelected.
     */
    private void submitOrder() {
        sendRequest(ApiClient.getInstance().getVisitorApi().getBookers(0), list -> {
            if (list.size() == 0) {
                showDetailsChooser();
            }else {
                OrderDetailsBean bean = new OrderDetailsBean(spaceBook);
                bean.spaceId = spaceId;
                bean.startTime = startTime / 1000;
                bean.endTime = endTime / 1000;
                bean.amount = amount.toString();
                bean.count = "1";
                bean.merchantId = spaceBook.mVillageId;
                bean.setScheduled(list.get(0));
                bean.bookerInfoId = list.get(0).mId;
                bean.userName = list.get(0).mUserName;
                bean.bookerType = list.get(0).mType;
                bean.companyName = list.get(0).mCompanyName;
                bean.companyNo = list.get(0).mCompanyNo;
                bean.bookerPhone = list.get(0).mPhone;
                // Carries the flag given to launch; the four-argument launch passes false.
                bean.isOrder = getArguments().getBoolean("extra.order");
                if (list.get(0).mType == 0){
                    OrderDetailsFragment.launch(getContext(), bean);
                }else {
                    OrderDetailsFragment.launch(getContext(), bean);
                }
            }
        }, this::defaultRetrofitErrorHandle);
    }

    /**
     * Builds a dialog with twelve month pages starting at the current month, with today's day
     * marked on the first page.
     */
    private void showCalendarDialog() {
        View view = View.inflate(getContext(), R.layout.dialog_meeting_calendar, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
        CalendarPagerAdapter calendarPagerAdapter = new CalendarPagerAdapter(getContext());
        viewPager.setAdapter(calendarPagerAdapter);

        TextView dateText = (TextView) view.findViewById(R.id.tv_date_time);
        ImageView nextButton = (ImageView) view.findViewById(R.id.left_icon);
        ImageView previousButton = (ImageView) view.findViewById(R.id.right_icon);

        LogUtil.i("MeetingAppointmentDetailFragment", viewPager.getCurrentItem() + "");
        // The pager starts on page 0, the current month, so the left arrow begins disabled; the
        // page listeners take both arrows so they can switch them as the user moves.
        if (viewPager.getCurrentItem() == 0) {
            nextButton.setImageResource(R.drawable.ic_left_unclick);
            nextButton.setEnabled(false);
        }
        if (viewPager.getCurrentItem() == 11) {
            previousButton.setImageResource(R.drawable.ic_right_unclick);
            previousButton.setEnabled(false);
        }

        nextButton.setOnClickListener(new PreviousPageClickListener(this, viewPager, nextButton, previousButton));
        previousButton.setOnClickListener(new NextPageClickListener(this, viewPager, previousButton, nextButton));

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(new Date());
        int today = tempCal.get(Calendar.DATE);
        dateText.setText(tempCal.get(Calendar.YEAR) + "年" + (tempCal.get(Calendar.MONTH) + 1) + "月");
        // One page per month for the next twelve months, starting with the current one
        calendarMonths = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            CalendarConfig calendarMonth = new CalendarConfig();
            int year = tempCal.get(Calendar.YEAR);
            int month = tempCal.get(Calendar.MONTH);
            int maxDay = tempCal.getActualMaximum(Calendar.DATE);
            List<CalendarView.DayCell> daysOfMonth = new ArrayList<CalendarView.DayCell>();
            for (int day = 0; day < maxDay; day++) {
                CalendarView.DayCell dayCell = new CalendarView.DayCell();
                dayCell.setDate(year, month, day + 1);
                daysOfMonth.add(dayCell);
            }

            calendarMonth.year = year;
            calendarMonth.month = month;
            // Moving to day 1 before changing the month keeps, say, the 31st from rolling into the
            // month after a 30-day month. It also gives the weekday of the first cell.
            tempCal.set(Calendar.DAY_OF_MONTH, 1);
            int firstDayOfWeek = tempCal.get(Calendar.DAY_OF_WEEK);
            calendarMonth.firstDayOfWeek = firstDayOfWeek;
            // Only the first month marks a day; -1 marks none on later pages.
            if (i == 0) {
                calendarMonth.day = today;
            } else {
                calendarMonth.day = -1;
            }
            month++;
            // Wraps the month by hand: starting in November, pass 0 is November, pass 1 is
            // December, and pass 2 sees month 12, so the year goes up and the month becomes
            // January.
            if (month > 11) {
                year++;
                month = 0;
                tempCal.set(Calendar.YEAR, year);
            }
            tempCal.set(Calendar.MONTH, month);
            calendarMonth.setItems(daysOfMonth);
            calendarMonths.add(calendarMonth);
        }
        viewPager.addOnPageChangeListener(new DetailPageChangeListener(this, viewPager, nextButton, previousButton, dateText));
        calendarPagerAdapter.setData(calendarMonths);
        dialog = new Dialog(getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Keeps the text after the first colon, so "Desk : 123" dials "123", logs a stats event, and
     * opens the dialer without placing the call. Empty or null input does nothing.
     */
    private void dialPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.contains(":")) {
                phoneNumber = phoneNumber.split(":")[1].trim();
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Call_property", "呼叫物业");
            getContext().startActivity(intent);
        }
    }

    /**
     * Stock is fetched for the given instant in seconds. On success the pages are rebuilt and the
     * adapter is notified; because getItemPosition returns POSITION_NONE, every page is recreated.
     * The chosen slot summary, button and amount are reset, since the old selection refers to
     * pages that no longer exist.
     */
    private void loadStockByTime(long timeMillis) {
        sendRequest(spaceService.getSpaceNum(spaceId, timeMillis / 1000), stockMeetMonthBeen -> {
            stockMeetMonths = stockMeetMonthBeen;
            fragments.clear();
            createFragments(stockMeetMonthBeen);
            pagerAdapter.notifyDataSetChanged();
            buttonLayout.setBackgroundColor(getResources().getColor(R.color.bg_sesame_list));
            submitButton.setEnabled(false);
            checkTimeText.setText(getString(R.string.please_choose_date_time));
            amount = new BigDecimal("0.00");
            priceAmountText.setText(String.format("¥%1$s", amount.toString()));
        }, e -> defaultRetrofitErrorHandle(e));
    }

    /**
     * Parses labels like year + "年" + "1月5日" + "-HH:mm:ss". SimpleDateFormat ignores the letter
     * count of numeric fields that are followed by a non-digit, so one-digit months and days such
     * as "1月5日" still match the MM and dd fields.
     */
    public long parseDateTime(String date) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日-HH:mm:ss");
        cal.setTime(simpleDateFormat.parse(date));
        return cal.getTime().getTime();
    }

    /**
     * Keeps the first occurrence of each string in its original order, and stores the result in
     * the dateList field as well as returning it.
     */
    public List<String> distinctDates(List<String> list) {
        Set<String> set = new HashSet<String>();
        dateList = new ArrayList<String>();

        for (String p : list) {
            if (set.add(p)) {
                dateList.add(p);
            }
        }
        return dateList;
    }

    /**
     * Makes seven "M月D日" labels starting at cal's day. Once the day passes the month's end, each
     * later pass adds the opening days of the next month, which repeats labels. For example, from
     * the 29th of a 31-day month: 29, 30, 31, then the next month's 1 to 4, then 1 to 3, 1 to 2
     * and 1; distinctDates cuts this to seven labels.
     */
    public List<String> buildDateList(Calendar cal) {
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            mYear = String.valueOf(cal.get(Calendar.YEAR));
            mMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
            mDay = String.valueOf(cal.get(Calendar.DATE) + i);
            // mMonth is 1-based here, which is what getMonthMaxDay expects.
            if (Integer.parseInt(mDay) > getMonthMaxDay(Integer.parseInt(mYear), Integer.parseInt(mMonth))) {
                // Past the end of the month: fill the remaining days from the start of the next month
                int j = 0;
                while (j < (7 - i)) {
                    j++;
                    String overDay = String.valueOf(j);
                    // The month index from Calendar is 0-based; the following month wraps after
                    // December and is given in 1-based form.
                    String overDate = String.valueOf((cal.get(Calendar.MONTH) + 1) % 12 + 1) + "月" + overDay + "日";
                    LogUtil.i(getClass().getSimpleName(), "overDate" + overDate);
                    dateList.add(overDate);
                }
            } else {
                String today = mMonth + "月" + mDay + "日";
                LogUtil.i(getClass().getSimpleName(), today);
                dateList.add(today);
            }
        }
        return distinctDates(dateList);
    }

    /**
     * Takes a 1-based month. clear() leaves the day at 1, so the value is that month's length and
     * does not roll over from today's day; for month 2 it is 28 or 29 depending on the year.
     */
    public int getMonthMaxDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and empty results make no order.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        // The company (101) and personal (100) details screens return the same extra and are
        // handled the same way.
        switch (requestCode) {
            case 100:
                ScheduledPartyBean party = data.getParcelableExtra("scheduled.party.bean");
                createOrderFor(party);
                break;
            case 101:
                party = data.getParcelableExtra("scheduled.party.bean");
                createOrderFor(party);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps each URL in an ImageInfo and opens the preview at pos with a fade-in animation; a null
     * list does nothing.
     */
    public void previewImages(int pos, List<String> images) {
        if (images == null) {
            return;
        }

        ArrayList<ImageInfo> infos = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.url = images.get(i);
            infos.add(info);
        }

        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        intent.putExtra("data", infos);
        intent.putExtra("index", pos);
        getContext().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enlarge_fade_in, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:
                showCalendarDialog();
                break;
            case R.id.btn_submit:
                submitOrder();
                StatsReporter.reportEventValue(getContext(), "Click_Meeting_room_reservation","会议室详情－立即预订");
                break;
            case R.id.rl_space_config:
                // Each toggle turns the arrow another 180 degrees about X, so its direction
                // follows the panel's visibility; onViewCreated sets the first half-turn.
                if (spaceDetailsLayout.getVisibility() == View.VISIBLE) {
                    spaceDetailsLayout.setVisibility(View.GONE);
                } else {
                    spaceDetailsLayout.setVisibility(View.VISIBLE);
                }
                arrowImage.animate().rotationXBy(180).setDuration(200).start();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spaceService = ApiClient.getInstance().getVisitorApi();
        // Any FinishEvent closes the hosting activity.
        subscribeEvent(FinishEvent.class, t -> getActivity().finish());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the extras that launch writes; the stock list must have at least seven entries for
        // createFragments.
        spaceId = getArguments().getString("extra.space");
        spaceBook = ((SpaceBookBean) getArguments().getParcelable("extra.spacebook"));
        stockMeetMonths = getArguments().getParcelableArrayList("extra.spacestock");
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // dateList must be set before the adapter is attached, because getCount and the tab titles
        // read it.
        buildDateList(calendar);

        createFragments(stockMeetMonths);

        checkTimeText = (TextView) view.findViewById(R.id.check_time);
        checkTimeText.setText(getString(R.string.please_choose_date_time));

        LinearLayout calendarLayout = (LinearLayout) view.findViewById(R.id.ll_calendar);
        calendarLayout.setOnClickListener(this);

        priceText = (TextView) view.findViewById(R.id.tv_price);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        addressText = (TextView) view.findViewById(R.id.tv_address_name);
        priceAmountText = (TextView) view.findViewById(R.id.tv_price_amount);
        houseNameText = (TextView) view.findViewById(R.id.tv_house_name);
        spaceConfigLayout = (RelativeLayout) view.findViewById(R.id.rl_space_config);
        spaceDetailsLayout = (LinearLayout) view.findViewById(R.id.ll_space_details);
        arrowImage = (ImageView) view.findViewById(R.id.iv_arrow_up_down);
        arrowImage.animate().rotationXBy(180).start();
        officeInfoLayout = (LinearLayout) view.findViewById(R.id.ll_office_info);
        equipmentInfoLayout = (LinearLayout) view.findViewById(R.id.ll_equipment_info);
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_key_list);
        mViewPager.setViewTouchMode(true);
        tabLayout = (TabLayout) view.findViewById(R.id.pagerindicator);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        pagerAdapter = new TimePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // The current page plus six off-screen pages keeps all seven days alive, so their
        // selections are kept while switching tabs.
        mViewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setOnTabSelectedListener(new DetailTabSelectedListener(this, mViewPager));

        mViewPager.setOnClickListener(this);
        spaceConfigLayout.setOnClickListener(this);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        bindSpaceInfo(spaceBook, view);

        // PositionType events from the day pages drive the slot summary; the year of calendar is
        // passed as the year for the chosen label.
        subscribeEvent(PositionType.class, t -> {
            handleDateSelected(t, calendar.get(Calendar.YEAR));
        });
    }

    /**
     * Opens this fragment in a title-bar activity. The bundle keys here must match those read in
     * onViewCreated and submitOrder.
     */
    public static void launch(Context context, SpaceBookBean spaceBook, ArrayList<StockMeetMonthBean> stockMeetMonths, String spaceId, boolean isOrder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.spacebook", spaceBook);
        bundle.putParcelableArrayList("extra.spacestock", stockMeetMonths);
        bundle.putString("extra.space", spaceId);
        bundle.putBoolean("extra.order", isOrder);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.receive_detail_title), bundle, MeetingAppointmentDetailFragment.class));
    }

    public static void launch(Context context, SpaceBookBean spaceBook, ArrayList<StockMeetMonthBean> stockMeetMonths, String spaceId) {
        launch(context, spaceBook, stockMeetMonths, spaceId, false);
    }

    /**
     * Fills the area and equipment rows, the address, price, capacity and floor texts, and the
     * banner. The phone icon is added only when service phones exist, which callServicePhone
     * relies on.
     */
    private void bindSpaceInfo(SpaceBookBean spaceBook, View view) {
        View officeItem = View.inflate(getContext(), R.layout.item_tv, null);
        TextView officeTv = (TextView) officeItem.findViewById(R.id.meet_item_tv);
        officeTv.setText(spaceBook.mProportion + "㎡");
        officeInfoLayout.addView(officeItem);
        View equipmentItem = View.inflate(getContext(), R.layout.item_tv1, null);
        TextView equipmentTv = (TextView) equipmentItem.findViewById(R.id.meet_item_tv1);
        equipmentTv.setText(spaceBook.mRemark);
        equipmentInfoLayout.addView(equipmentItem);
        servicePhones = spaceBook.mServicePhone;
        if (servicePhones != null && servicePhones.size() != 0) {
            getTitleBar().addRightIcon(R.drawable.ic_customer_tel, v -> callServicePhone());
        }
        addressText.setText(getString(R.string.meeting_position) + spaceBook.mProvinceName + spaceBook.mCityName + spaceBook.mAreaName);
        priceText.setText(String.format(getString(R.string.meeting_price), spaceBook.mPrice));
        nameText.setText(spaceBook.mSpaceName + "（至多" + spaceBook.mGalleryful + "人）");
        houseNameText.setText(getString(R.string.space_place) + spaceBook.mVillageName + spaceBook.mBuildingName + "/" + spaceBook.mFloorName + "层");

        initBanner(view);
    }

    @SuppressLint("StringFormatMatches")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleDateSelected(PositionType mPositionType, int year) {
        // Type 1 means a slot selection changed on the current page; any other type clears the
        // selection on the page at the given position.
        if (mPositionType.getType() == 1) {
            timeChooseFragment = fragments.get(currentPosition);
            selectedDate = dateList.get(currentPosition);
            // Labels past December wrap to January, which falls in the following year.
            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER && selectedDate.startsWith("1月")) {
                year++;
            }
            // On a ParseException, startTime and endTime keep their previous values.
            try {
                startTime = parseDateTime(year + "年" + selectedDate + "-" + timeChooseFragment.getStartTime() + ":00");
                endTime = parseDateTime(year + "年" + selectedDate + "-" + timeChooseFragment.getEndTime() + ":00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String spaceTime = DateUtils.formatDate(startTime).replace("-", "/");

            selectedTimeRange = timeChooseFragment.getStartTime() + "-" + timeChooseFragment.getEndTime();
            selectedCount = timeChooseFragment.getSelectedCount();
            // A count of 0 or -1 means no usable slot range: submit is disabled and the amount is
            // reset to zero.
            if(selectedCount == -1||selectedCount==0){
                buttonLayout.setBackgroundColor(getResources().getColor(R.color.bg_sesame_list));
                submitButton.setEnabled(false);
                checkTimeText.setText(getString(R.string.please_choose_date_time));
                amount = new BigDecimal("0.00");
            } else{
                submitButton.setEnabled(true);
                buttonLayout.setBackground(getResources().getDrawable(R.drawable.bg_meeting_detail_btn));
                String singleTimeRange = String.format(getString(R.string.time_meeting), spaceTime, timeChooseFragment.getStartTime(), timeChooseFragment.getEndTime(), timeChooseFragment.getSelectedCount());
                checkTimeText.setText(singleTimeRange);
                int count = timeChooseFragment.getSelectedCount();
                // The amount is count times the unit price, and BigDecimal keeps the price's
                // scale: three slots at "50.00" give 150.00.
                mPrice = new BigDecimal(spaceBook.mPrice);
                amount = new BigDecimal(String.valueOf(count)).multiply(mPrice);
            }
            priceAmountText.setText(String.format("¥%1$s", amount.toString()));
            LogUtil.i(getClass().getSimpleName(), "开始" + startTime + "....结束" + endTime + "合计" + timeChooseFragment.getSelectedCount());
        } else {
            int pos = mPositionType.getPosition();
            fragments.get(pos).clearSelection();
        }
    }

    /**
     * Builds the order from the party returned by a details screen, using the slot times (seconds)
     * and amount worked out in handleDateSelected.
     */
    public void createOrderFor(ScheduledPartyBean party) {
        OrderDetailsBean bean = new OrderDetailsBean(spaceBook);
        bean.setScheduled(party);
        bean.spaceId = spaceId;
        bean.startTime = startTime / 1000;
        bean.endTime = endTime / 1000;
        bean.amount = amount.toString();
        bean.count = "1";
        bean.merchantId = spaceBook.mVillageId;
        OrderDetailsFragment.launch(getContext(), bean);
    }

    /**
     * Pages come from the fragments list and titles from dateList, so both must have matching
     * sizes.
     */
    private class TimePagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        public TimePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Matches the tag pattern FragmentPagerAdapter gives the pages it adds, so earlier pages
         * can be found by tag.
         */
        private String makeFragmentName(int viewId, long index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        @Override
        public int getCount() {
            return dateList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dateList.get(position);
        }

        /**
         * Removes every page found under those tags for all positions and then adds this
         * position's fragment in the same transaction, so each call shows the current list instead
         * of a cached fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Drop previously attached pages so a reloaded fragment list is shown instead of cached ones
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < getCount(); i++) {
                final long itemId = getItemId(i);
                String name = makeFragmentName(container.getId(), itemId);
                TimeChooseFragment ChooseFragment = (TimeChooseFragment) fragmentManager.findFragmentByTag(name);
                if (ChooseFragment != null) {
                    ft.remove(ChooseFragment);
                }
            }
            ft.add(container.getId(), getItem(position)).
                    attach(getItem(position)).
                    commit();
            return getItem(position);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged recreate every page after a reload.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One page per CalendarConfig month; each cell click restarts the seven-day view from the
     * picked day.
     */
    private class CalendarPagerAdapter extends BasePagerAdapter<CalendarConfig> {

        public CalendarPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            View view = getInflater().inflate(R.layout.calendar_pager_item, container, false);
            CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
            CalendarConfig item = getItem(pos);
            calendarView.setDateInformation(item.getItems(), item.year, item.month, item.day, item.firstDayOfWeek);
            calendarView.setOnItemClickListener((v, cellView) -> {
                // Only the date fields change, so the time of day in calendar stays as it was. The
                // labels are rebuilt, the pager returns to the first day, stock is reloaded for
                // that instant, and the dialog closes.
                calendar.set(cellView.mYearNumber, cellView.mMonthNumber, cellView.mDayNumber);
                buildDateList(calendar);
                mViewPager.setCurrentItem(0);
                LogUtil.i("MeetingAppointmentDetailFragment", calendar.getTime() + "-b" + calendar.get(Calendar.MILLISECOND) + "-a" + calendar.getTimeInMillis());
                loadStockByTime(calendar.getTimeInMillis());
                dialog.dismiss();

            });

            container.addView(view);

            return view;
        }
    }

    /**
     * Supplies the banner with the photo URL it was created with.
     */
    private class BannerImageItem implements OmnipotentBanner.BannerItem {

        private String imageUrl;

        private BannerImageItem(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }
    }
}
