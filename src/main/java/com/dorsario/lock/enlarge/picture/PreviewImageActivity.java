/*
 * Full-screen pager of zoomable photos taken from the "data" extra. onCreate keeps only the
 * ImageInfo entries of that list before the adapter is set, so the adapter reads a list that does
 * not change afterwards. Each page is a PhotoView that Glide fills from the entry's url, and a tap
 * on it finishes the activity.
 */
package com.dorsario.lock.enlarge.picture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorsario.lock.enlarge.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows pictures full screen, one page each, zoomable; a tap closes it. Extras: "data" (the
 * ImageInfo list), "index" (the page to open on), "isRepair" (repair photos: shown the same way).
 */
public class PreviewImageActivity extends Activity {

    private final List<ImageInfo> images = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-list extra leaves the list empty, so the pager has no pages.
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof List) {
            for (Object o : (List<Object>) data) {
                if (o instanceof ImageInfo) images.add((ImageInfo) o);
            }
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagePagerAdapter());
        setContentView(pager);
        int index = getIntent().getIntExtra("index", 0);
        // Index 0 is already the first page; negative or too large values are ignored rather than
        // clamped.
        if (index > 0 && index < images.size()) {
            // Passing false jumps straight to the page with no scroll animation.
            pager.setCurrentItem(index, false);
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            // Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(PreviewImageActivity.this).load(images.get(position).url).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
