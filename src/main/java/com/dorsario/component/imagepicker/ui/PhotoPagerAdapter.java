package com.dorsario.component.imagepicker.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import module.common.core.R;
import uk.co.senab.photoview.PhotoView;

/**
 * The pages of PhotoPreviewActivity: one zoomable PhotoView (id pic_photo, tagged with its
 * position) per image of the activity's list; a tap on it goes to the activity.
 */
class PhotoPagerAdapter extends PagerAdapter {

    final PhotoPreviewActivity activity;

    PhotoPagerAdapter(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imageList == null ? 0 : activity.imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setId(R.id.pic_photo);
        photoView.setTag(String.valueOf(position));
        photoView.setOnViewTapListener(activity);
        Glide.with(activity).load("file://" + activity.imageList.get(position).getPath()).into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
