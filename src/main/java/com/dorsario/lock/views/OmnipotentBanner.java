/*
 * Shows a swipeable, auto-playing image carousel fed by a list of items that each supply an image
 * URL, with a page indicator bound to the same pager. The constructor inflates the layout and
 * wires indicator, pager and adapter together. Callers then chain banner, onPageClick, interval
 * and gravity before calling startAutoPlay. The adapter reports many virtual pages for two or more
 * items and maps each virtual position back to a real item with a modulo, so one shared real count
 * drives the indicator, page loading and click reporting.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.tjjrj.R;

import java.util.List;

public class OmnipotentBanner<T> extends FixedLayout {

    private AutoCarouselViewPager mBannerPager;
    private MorseIndicator mBannerIndicator;
    private BannerPagerAdapter<T> mBannerPagerAdapter;
    /**
     * Zero means no interval was set; startAutoPlay substitutes its default then.
     */
    private long mDuration;

    public interface BannerItem<T> {
        String getImageUrl();
    }

    public interface ItemClickListener<T> {
        /**
         * The position passed is the real list index, not the virtual pager position.
         */
        void onItemClick(int position, BannerItem<T> item);
    }


    public OmnipotentBanner(Context context) {
        this(context, null);
    }

    public OmnipotentBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OmnipotentBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.omnipotent_banner, this);
        mBannerPager = (AutoCarouselViewPager) findViewById(R.id.banner_pager);
        mBannerIndicator = (MorseIndicator) findViewById(R.id.morse_indicator);
        // The indicator is pinned to the bottom here; rules added later by gravity are stacked on
        // top of this one.
        RelativeLayout.LayoutParams lp_indicator = (RelativeLayout.LayoutParams) mBannerIndicator.getLayoutParams();
        lp_indicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBannerIndicator.setLayoutParams(lp_indicator);
        mBannerPagerAdapter = new BannerPagerAdapter<>(context);
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerIndicator.setViewPager(mBannerPager);
    }

    /**
     * The indicator is told the real item count so it shows one dot per item rather than one per
     * virtual page.
     */
    public OmnipotentBanner<T> banner(List<BannerItem<T>> data) {
        mBannerPagerAdapter.setData(data);
        int realCount = mBannerPagerAdapter.getRealCount();
        mBannerIndicator.setReallyCount(realCount);
        if (realCount > 0) {
            // start in the middle of the virtual page range so the user can swipe both ways
            int currentItem = (mBannerPagerAdapter.getCount() / realCount / 2 * realCount);
            mBannerPager.setCurrentItem(currentItem);
        }
        return this;
    }

    public OmnipotentBanner<T> onPageClick(ItemClickListener<T> clickListener) {
        mBannerPagerAdapter.setClickListener(clickListener);
        return this;
    }

    /**
     * Only stores the value; it takes effect at the next startAutoPlay.
     */
    public OmnipotentBanner<T> interval(long duration) {
        mDuration = duration;
        return this;
    }

    public OmnipotentBanner<T> gravity(int gravity) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerIndicator.getLayoutParams();
        switch (gravity) {
            // Any unlisted gravity falls through to centring. START|LEFT and END|RIGHT equal START
            // and END, so both relative and absolute constants are accepted.
            default:
            case Gravity.CENTER_HORIZONTAL:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case Gravity.START | Gravity.LEFT:
            case Gravity.LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case Gravity.END | Gravity.RIGHT:
            case Gravity.RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        mBannerIndicator.setLayoutParams(lp);
        return this;
    }

    public void startAutoPlay() {
        // With no interval set, 5000 is passed to the carousel.
        if (mDuration == 0) mDuration = 5000;
        mBannerPager.startCarousel(mDuration);
    }

    public void notifyDataSetChanged() {
        mBannerPagerAdapter.notifyDataSetChanged();
    }

    private static class BannerPagerAdapter<T> extends BasePagerAdapter<BannerItem<T>> {

        private ItemClickListener<T> mClickListener;

        private BannerPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<BannerItem<T>> data) {
            super.setData(data);
        }

        @Override
        public int getCount() {
            int count = getRealCount();
            // With zero or one item the real count is returned, so a single image does not loop;
            // otherwise a fixed 86400 virtual pages are reported.
            if (count <= 1) return count;
            return 86400;
        }

        private int getRealCount() {
            return super.getCount();
        }

        private void setClickListener(ItemClickListener<T> clickListener) {
            this.mClickListener = clickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // A new ImageView is built for each page; the virtual position wraps onto the real
            // list, so with 3 items position 43201 shows item 1.
            final BannerItem<T> item = getItem(position % getRealCount());
            DrawableTypeRequest<String> load = Glide.with(getContext()).load(item.getImageUrl());
            // The image is centre-cropped, and the same placeholder is shown while loading and if
            // loading fails.
            load.transform(new CenterCrop(getContext()));
            load.placeholder(R.drawable.place_holder_16_9);
            load.error(R.drawable.place_holder_16_9);
            load.into(imageView);
            imageView.setOnClickListener(v -> {
                // The listener is read at click time, so one set after the page was built still
                // receives clicks.
                if (mClickListener != null) {
                    mClickListener.onItemClick(position % getRealCount(), item);
                }
            });
            container.addView(imageView);
            return imageView;
        }
    }
}
