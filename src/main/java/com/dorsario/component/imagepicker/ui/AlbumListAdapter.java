/*
 * Shows each AlbumEntry as one row of the album list, binding the entry at that position into an
 * AlbumItem row.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.imagepicker.model.AlbumEntry;
import com.dorsario.component.ptr.adapter.ListAdapter;

import java.util.ArrayList;

public class AlbumListAdapter extends ListAdapter<AlbumEntry> {

	private Context mContext;

	public AlbumListAdapter(Context context, ArrayList<AlbumEntry> datas) {
		super(datas);
		this.mContext = context;
	}

	/**
	 * A recycled convertView is cast straight to AlbumItem. This holds because every row this
	 * adapter creates is an AlbumItem.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItem albumItem;

		if (convertView == null) {
			albumItem = new AlbumItem(mContext);
			convertView = albumItem;
		} else {
			albumItem = (AlbumItem)convertView;
		}

		albumItem.bind(getItem(position));
		return convertView;
	}

}
