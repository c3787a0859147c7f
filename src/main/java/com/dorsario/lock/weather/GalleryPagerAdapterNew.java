/*
 * Variant of the weather pager adapter with its own layout that draws temperatures as a row of
 * digit images instead of text. For cities in getLimitCities it also adds a car-restriction line.
 * Date formatting, the limit-city list and pre/next click handling come from the parent.
 * bindItemView builds an encoded temperature string, and drawTemperatureIcons turns it into one
 * ImageView per character.
 */
package com.dorsario.lock.weather;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.redpacket.ClickGuard;

import com.dorsario.lock.weather.bean.WeatherInfo;
import com.dorsario.tjjrj.R;

import java.util.List;

public class GalleryPagerAdapterNew extends GalleryPagerAdapter implements
        View.OnClickListener {
    /**
     * Shadows the parent's field: bindItemView here reads this copy, while the inherited getCount
     * reads the parent's.
     */
    private static int visibleCount = 2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather_item_new;
    }

    @Override
    public void bindItemView(View itemView, int pos) {
        if (mList == null || pos >= mList.size() || mList.get(pos) == null) {
            return;
        }

        WeatherInfo wInfo = mList.get(pos);
        Drawable drawable = mContext.getResources().getDrawable(
                wInfo.getWeatherIconId(wInfo.weatherId, mContext));

        ((TextView) itemView.findViewById(R.id.tv_weather_date)).setText(wInfo.date == null ? wInfo.date : formatDateWithWeekday(wInfo.date));
        LinearLayout ll_temp = (LinearLayout) itemView.findViewById(R.id.ll_weather_temperature);
        ((ImageView) itemView.findViewById(R.id.iv_weather_id))
                .setBackgroundDrawable(drawable);
        (itemView.findViewById(R.id.tv_pre)).setOnClickListener(this);
        (itemView.findViewById(R.id.tv_next)).setOnClickListener(this);
        ((TextView) itemView.findViewById(R.id.tv_weather_pm)).setText(wInfo.weatherName + (wInfo.pm25Quality == null ? "" : ("\n" + mContext.getString(R.string.atmosphere) + wInfo.pm25Quality)));

        TextView tv_weather_limit = (TextView) itemView.findViewById(R.id.tv_weather_limit);
        // The restriction line is set only for cities in the limit list. A null or empty carLimit
        // gives the no-limit text; otherwise [1, 6] becomes the prefix, "1", the and string, then
        // "6".
        if (getLimitCities().contains(mCityName)) {
            if (wInfo.carLimit == null || wInfo.carLimit.size() <= 0) {
                tv_weather_limit.setText(mContext.getString(R.string.today_no_limit_line));
            } else {
                tv_weather_limit.setText(mContext.getString(R.string.limit_line));
                // Stops one short so separators go only between numbers; the last number is
                // appended after the loop.
                for (int i = 0; i < wInfo.carLimit.size() - 1; i++) {
                    tv_weather_limit.append(String.valueOf(wInfo.carLimit.get(i)));
                    tv_weather_limit.append(mContext.getString(R.string.and));
                }
                tv_weather_limit.append("" + wInfo.carLimit.get(wInfo.carLimit.size() - 1));
            }
        }

        String weatherTempsStr = null;
        int size = visibleCount;
        if (mList.size() < visibleCount) {
            size = mList.size();
        }
        if (pos == 0) {
            // Builds a hex-digit string in which 'a' and 'b' select icons 10 and 11, so low -3 and
            // high 5 become "-3b5a".
            weatherTempsStr = wInfo.temperature + "a";
        } else if (pos == size - 1) {
            weatherTempsStr = "" + wInfo.low + "b"
                    + wInfo.high + "a";
        }
        // weatherTempsStr stays null for any other position, and drawTemperatureIcons then draws
        // nothing.
        drawTemperatureIcons(ll_temp, weatherTempsStr, false);
    }

    // Each character is a hex digit selecting a "temperature_<n>" drawable.
    private void drawTemperatureIcons(LinearLayout parent, String weatherTempsStr, boolean big) {
        if (TextUtils.isEmpty(weatherTempsStr))
            return;
        int iconRes = 0;
        // Minus signs become 'c' (12), so "-3b5a" turns into "c3b5a" and yields temperature_12,
        // temperature_3, temperature_11, temperature_5, temperature_10. Any other non-hex
        // character makes Integer.valueOf throw NumberFormatException.
        weatherTempsStr = weatherTempsStr.replaceAll("-", "c");
        for (int i = 0; i < weatherTempsStr.length(); i++) {
            iconRes = getTemperatureIconId(Integer.valueOf(weatherTempsStr.substring(i, i + 1), 16));
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(iconRes);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 spreads the icons evenly across the parent row.
            param.weight = 1;
            parent.addView(iv, param);
        }
        if (big) {
            // Longer strings get a smaller factor: 5 characters give (26 - 5) / 24 = 0.875.
            float start = (26 - weatherTempsStr.length()) * 1.0f / 24;
            ClickGuard.scaleLayout(parent, start);
        }
    }

    private int getTemperatureIconId(int index) {
        // Looks the drawable up by name at runtime; getIdentifier returns 0 when no such resource
        // exists.
        return mContext.getResources().getIdentifier("temperature_" + index, "drawable", mContext.getPackageName());
    }
}
