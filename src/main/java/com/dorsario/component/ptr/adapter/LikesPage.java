/*
 * A page result that also carries a "likes" list, whose element type is separate from the page
 * items.
 */
package com.dorsario.component.ptr.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LikesPage<T,B> extends PageResult<T>{
	
	@SerializedName("likes")
	public ArrayList<B> likes;
	
	public LikesPage(){
	}

	public ArrayList<B> getLikes(){
		return likes;
	}
}
