/*
 * Turns a list of WeatherInfo into at most two pager pages. The first page shows the current
 * temperature and the last shows the low/high range; each page also shows the date with weekday,
 * city and weather name, icon and air quality. getView inflates getLayoutId only when no recycled
 * view is offered, then always hands the view to bindItemView, and subclasses can override both.
 * The pre/next buttons route to onClick, which moves mViewPager. mContext and mViewPager are
 * dereferenced there, so they must be set before pages bind or buttons are tapped.
 */
package com.dorsario.lock.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.views.RecyclingPagerAdapter;
import com.dorsario.lock.weather.bean.WeatherInfo;
import com.dorsario.tjjrj.R;

import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GalleryPagerAdapter extends RecyclingPagerAdapter implements
        View.OnClickListener {

    protected ViewPager mViewPager;
    protected List<WeatherInfo> mList;
    protected Context mContext;
    protected String mCityName;
    private static int visibleCount = 2;

    @Override
    public int getCount() {
        // Caps the page count at visibleCount: 5 entries give 2 pages, 1 entry gives 1, and a null
        // list gives 0.
        return mList == null ? 0 : mList.size() < visibleCount ? mList.size()
                : visibleCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // new data gets re-bound instead of staying in old views.
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(getLayoutId(), container, false);
        }

        bindItemView(convertView, position);
        return convertView;
    }

    public int getLayoutId() {
        return R.layout.fragment_weather_item;
    }

    public void bindItemView(View itemView, int pos) {

        // Skips binding for a missing list, an index past its end or a null entry, and leaves the
        // view with whatever it showed before.
        if (mList == null || pos >= mList.size() || mList.get(pos) == null) {
            return;
        }

        WeatherInfo wInfo = mList.get(pos);

        Drawable drawable = mContext.getResources().getDrawable(
                wInfo.getWeatherIconId(wInfo.weatherId, mContext));

        ((TextView) itemView.findViewById(R.id.tv_weather_date)).setText(formatDateWithWeekday(wInfo.date));

        TextView tv_temp = (TextView) itemView.findViewById(R.id.tv_weather_temperature);
        ((TextView) itemView.findViewById(R.id.tv_weather_name)).setText(mCityName + "." + wInfo.weatherName);

        ((ImageView) itemView.findViewById(R.id.iv_weather_id))
                .setBackgroundDrawable(drawable);
        (itemView.findViewById(R.id.tv_pre)).setOnClickListener(this);
        (itemView.findViewById(R.id.tv_next)).setOnClickListener(this);

        ((TextView) itemView.findViewById(R.id.tv_weather_pm)).setText(wInfo.pm25Quality);

        // size is the real page count, matching getCount, so the last-page check also holds when
        // there is only one entry.
        int size = visibleCount;
        if (mList.size() < visibleCount)
        {
            size = mList.size(); 
        }
        if (pos == 0) {
            tv_temp.setText("" + wInfo.temperature + "℃");
            itemView.findViewById(R.id.tv_pre).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_next).setVisibility(View.VISIBLE);
            // With a single entry, page 0 is also the last, so next is hidden too; that page still
            // shows the current temperature, not the range.
            if (pos == (size -1)) {
                itemView.findViewById(R.id.tv_next).setVisibility(View.GONE);
            }
        } else if (pos == size - 1) {
            tv_temp.setText("" + wInfo.low + "/"
                    + wInfo.high + "℃");
            itemView.findViewById(R.id.tv_pre).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_next).setVisibility(View.GONE);
            // Range text longer than five characters, e.g. "-5/12℃" with 6 characters, is shrunk
            // to 30 dip so it fits.
            if (tv_temp.getText().length() > 5) {
                tv_temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_next) {
            // Page indices are absolute and match the two-page cap: next always goes to page 1 and
            // pre to page 0.
            mViewPager.setCurrentItem(1, true);
        } else if (v.getId() == R.id.tv_pre) {
            mViewPager.setCurrentItem(0, true);
        }
    }

    private String[] limitCities;

    public String formatDateWithWeekday(String s) {
        // Parsing with a ParsePosition returns null instead of throwing, so an unparseable date is
        // shown unchanged.
        Date d = DateUtils.getDateFormat().parse(s, new ParsePosition(0));
        if (d == null) {
            return s;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(d);
        // DAY_OF_WEEK counts from Sunday = 1, so the dayofweek array must start with Sunday; a
        // Monday gives index 1.
        return s +
                " " + mContext.getResources().getStringArray(R.array.dayofweek)[date.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public List<String> getLimitCities() {
        // The city array is loaded once and cached, and the returned list is a fixed-size view
        // over it.
        if (limitCities == null) {
            limitCities = mContext.getResources().getStringArray(R.array.limitCity);
        }
        return Arrays.asList(limitCities);
    }
}
