/*
 * Banner pager over Assembly entries that shows either an announcement with its date or the
 * entry's image. With more than one entry it reports a very large count and maps each position
 * back with a modulo, so swiping appears endless. replaceData swaps the entries, keeps image ids
 * by index and updates the CirclePageIndicator, which is hidden unless there are at least two
 * entries.
 */
package com.dorsario.lock.community.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.lock.community.bean.AdvertBean;
import com.dorsario.lock.community.bean.Announcement;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TitlePagerAdapter extends BasePagerAdapter<Assembly> {

    private PageClickListener mListener;
    private final Context mContext;
    private LayoutInflater mInflater;
    private CirclePageIndicator mIndicator;
    /**
     * Screen density, read once. At low densities the announcement text is made shorter and
     * smaller.
     */
    private float density;

    public TitlePagerAdapter(Context context, CirclePageIndicator indicator) {
        this(context, indicator, null);
    }

    public TitlePagerAdapter(Context context, CirclePageIndicator indicator, List<Assembly> data) {
        super(context, data);
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mIndicator = indicator;
        density = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * More than one real page returns 28800 virtual pages so the pager can keep scrolling; a count
     * of 0 or 1 is returned as is.
     */
    @Override
    public int getCount() {
        int count = getPageCount();
        return count > 1 ? 28800 : count;
    }

    /**
     * The real number of entries, used to fold virtual positions back onto entries.
     */
    public int getPageCount() {
        return super.getCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Folds a virtual position onto an entry: with 3 entries, position 7 gives 7 % 3 = 1.
        int oPos = position % getPageCount();
        Assembly item = mList.get(oPos);
        View view = mInflater.inflate(R.layout.title_page_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
        DrawableRequestBuilder builder = Glide.with(mContext).load(item.image);
        // The entry's bundled imageId is shown while loading and on failure.
        builder.placeholder(item.imageId);
        builder.error(item.imageId);
        builder.into(imageView);
        // Hidden by default, and shown only in the no-announcement branch, so the image is visible
        // only for entries without an announcement.
        imageView.setVisibility(View.INVISIBLE);
        Announcement announcement = item.announcement;
        AdvertBean advert = item.advertInfo;
        View announcementRoot = view.findViewById(R.id.ll_announcement);
        if (announcement != null) {
            announcementRoot.setVisibility(View.VISIBLE);
            TextView announceView = (TextView) view.findViewById(R.id.tv_announcement);
            // At density 2 or below, the text is capped at two lines and scaled by (density + 4) /
            // 6. Density 2 keeps the size, 1.5 gives about 0.92 and 1 gives about 0.83.
            if (density <= 2) {
                announceView.setMaxLines(2);
                announceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, announceView.getTextSize() * (density + 4) / 6);
            }
            // The time line below treats insertTime as seconds. The 1000L factor makes the product
            // a long, so large values do not overflow int.
            announceView.setText(announcement.content);
            ((TextView) view.findViewById(R.id.tv_announce_time)).setText(DateUtils.getDateFormat().format(new Date(announcement.insertTime * 1000L)));
        } else {
            imageView.setVisibility(View.VISIBLE);
            announcementRoot.setVisibility(View.INVISIBLE);
        }
        if (advert != null) {
            String advertURL = advert.advertURL;
        }
        // Reports the real entry index. The listener must be set before any click, because it is
        // called without a null check.
        view.setOnClickListener(v -> mListener.onPageClick(container, v, position % getPageCount()));
        container.addView(view);
        return view;
    }

    /**
     * copyImageIds runs before the clear because it reads the current entries. A null data just
     * empties the list.
     */
    public void replaceData(List<Assembly> data) {
        if (mList != null && data != null) {
            copyImageIds(data);
        }
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (data != null) {
            mList.addAll(data);
        }
        mIndicator.notifyDataSetChanged();
        // getCount is 28800 for two or more entries, so the indicator shows only when at least two
        // exist.
        mIndicator.setVisibility(getCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void copyImageIds(List<Assembly> data) {
        int size = Math.min(data.size(), mList.size());
        for (int i = 0; i < size; i++) {
            data.get(i).imageId = mList.get(i).imageId;
        }
    }

    public void setPageClickListener(PageClickListener listener) {
        mListener = listener;
    }

    public interface PageClickListener {
        void onPageClick(ViewGroup container, View view, int position);
    }

}
