/*
 * Feeds the photo grid from ImageEntry items and sizes each cell as a square, so that columnCount
 * cells and the gaps between them fill the container width. An entry with an empty path becomes a
 * camera button, whose click calls the SelectionListener's onTakePhoto. Every other entry becomes
 * a PhotoItem view showing the image and its checked state.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.ptr.adapter.ListAdapter;

import module.common.core.R;

import java.util.ArrayList;

public class PhotoGridAdapter extends ListAdapter<ImageEntry> implements View.OnClickListener {
	private AbsListView.LayoutParams itemLayoutParams;
	private int itemSize;

	private PhotoItem.SelectionListener listener;
	private PhotoItem.OnItemClickListener mCallback;

	/**
	 * number of photoItem each row
	 */
	private int columnCount = 3;

	private Context mContext;

	private PhotoGridAdapter(Context context, ArrayList<ImageEntry> datas) {
		super(datas);
		this.mContext = context;
	}

	/**
	 * @param containerWidth
	 *            photo grid width
	 */
	public void updateItemSize(int containerWidth) {
		Resources res = mContext.getResources();

		int spacing = res.getDimensionPixelSize(R.dimen.photo_item_horizontal_spacing);
		// Cells share the width left after the gaps between columns. For example, a width of 1080
		// with 6px spacing gives (1080 - 12) / 3 = 356px, and integer division drops any
		// remainder.
		itemSize = (containerWidth - (spacing * (columnCount - 1))) / columnCount;
		itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
	}

	public PhotoGridAdapter(Context context, ArrayList<ImageEntry> datas, int containerWidth,
		PhotoItem.SelectionListener listener, PhotoItem.OnItemClickListener callback) {
		this(context, datas);
		updateItemSize(containerWidth);
		this.listener = listener;
		this.mCallback = callback;
	}

	/**
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		ImageEntry image = getItem(position);

		// Type 0 marks the camera entry (null or empty path) and type 1 an ordinary photo;
		// getViewTypeCount reports these two types.
		return TextUtils.isEmpty(image.getPath()) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) { // camera item
			// A recycled view of the other kind is replaced. A reused ImageButton already has its
			// image, size and listener, so nothing is rebound on it.
			if ((convertView == null) || !(convertView instanceof ImageButton)) {
				ImageButton imageButton = new ImageButton(mContext);
				convertView = imageButton;
				imageButton.setBackgroundResource(R.color.camera_item_bg);
				imageButton.setImageResource(R.drawable.ic_camera_grey);
				imageButton.setLayoutParams(itemLayoutParams);
				imageButton.setOnClickListener(this);
			}
		} else { // photo item
			PhotoItem photoItem;

			if ((convertView == null) || !(convertView instanceof PhotoItem)) {
				photoItem = new PhotoItem(mContext, listener);
				convertView = photoItem;
				photoItem.setLayoutParams(itemLayoutParams);
			} else {
				photoItem = (PhotoItem)convertView;
			}

			// Image, checked state and click position are rebound on every call, because a
			// recycled PhotoItem still shows its previous entry.
			ImageEntry ei = getItem(position);
			photoItem.setImageDrawable(ei);
			photoItem.setSelected(ei.isChecked());
			photoItem.setOnClickListener(mCallback, position);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTakePhoto();
		}
	}

	/**
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
