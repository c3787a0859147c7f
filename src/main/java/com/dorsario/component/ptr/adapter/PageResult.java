/*
 * One page of a server reply as Gson maps it: the items, a cursor for the next page, a total, and
 * a separate user list.
 */
package com.dorsario.component.ptr.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PageResult<T> {
	
	@SerializedName("DataList")
	public ArrayList<T> dataList = null;

	@SerializedName("NextString")
	public String nextCursor;

	@SerializedName("Total")
	public int total;

	@SerializedName("UserList")
	public ArrayList<T> userList;

	public PageResult(){}

	/**
	 * Any non-null cursor counts as a further page.
	 */
	public boolean hasNext(){
		return nextCursor != null;
	}

	public ArrayList<T> getDataList(){
		return dataList;
	}

	public String getNextCursor(){
		return nextCursor;
	}
	
}
