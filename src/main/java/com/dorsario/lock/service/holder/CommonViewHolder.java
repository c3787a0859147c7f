/*
 * General-purpose RecyclerView holder that finds child views by id, caches them, and offers
 * setters for text, buttons, click listeners and Glide image loads. Every setter goes through
 * getView, so the first call per id searches the item view and later calls reuse the cached view.
 * Setters return the holder itself so calls can be chained.
 */
package com.dorsario.lock.service.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.lock.service.view.CircleBorderTransformation;
import com.dorsario.tjjrj.R;


public class CommonViewHolder extends RecyclerView.ViewHolder {

  private int position;
  private View rootView;
  /**
   * Maps view id to found view; filled lazily by getView.
   */
  private SparseArray<View> viewCache;
  private Context mContext;

  /**
   * This context, not the item view's, is the one Glide loads images against.
   */
  public CommonViewHolder(Context context, View itemView) {
    super(itemView);
    mContext = context;
    this.rootView = itemView;
    viewCache = new SparseArray<View>();
  }

  public static CommonViewHolder create(Context context, ViewGroup group, int layoutId) {
    View view = LayoutInflater.from(context).inflate(layoutId, group, false);
    return new CommonViewHolder(context, view);
  }

  public CommonViewHolder setText(int viewId, CharSequence value) {
    TextView textView = getView(viewId);
    textView.setText(value);
    return this;
  }

  public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
    View view = getView(viewId);
    view.setOnClickListener(listener);
    return this;
  }

  public int getItemPosition() {
    return position;
  }

  public View getRootView() {
    return rootView;
  }

  /**
   * A cached null reads the same as a miss, so an id absent from the layout is searched again on
   * each call and still returns null.
   */
  public <T extends View> T getView(int viewId) {
    View view = viewCache.get(viewId);
    if (view == null) {
      view = rootView.findViewById(viewId);
      viewCache.put(viewId, view);
    }
    return (T) view;
  }

  /**
   * Uses the default avatar drawable as both placeholder and error image, through loadImage's
   * white CircleBorderTransformation.
   */
  public CommonViewHolder setAvatar(int viewId, String url) {
    loadImage(viewId, url, R.drawable.touxiang);
    return this;
  }

  /**
   * Unlike setAvatar, only a placeholder is set, with no error drawable, and the image is cropped
   * to a circle using Glide's shared bitmap pool.
   */
  public CommonViewHolder setCircleAvatar(int viewId, String url) {
    final ImageView imageView = getView(viewId);
    DrawableRequestBuilder builder = Glide.with(mContext).load(url);
    builder.placeholder(R.drawable.default_avatar);
    builder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(mContext).getBitmapPool()));
    builder.into(imageView);
    return this;
  }

  /**
   * The value getItemPosition returns is only what this setter last stored; it starts at 0.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  public CommonViewHolder setButtonText(int viewId, CharSequence value) {
    Button button = getView(viewId);
    button.setText(value);
    return this;
  }

  /**
   * errorId serves as both the loading placeholder and the failure image.
   */
  public CommonViewHolder loadImage(int viewId, String url, int errorId) {
    final ImageView imageView = getView(viewId);
    DrawableRequestBuilder builder = Glide.with(mContext).load(url);
    builder.placeholder(errorId);
    builder.error(errorId);
    builder.transform(new CircleBorderTransformation(mContext, 1, Color.WHITE));
    builder.into(imageView);
    return this;
  }

  /**
   * Registers one listener on every given id; with no ids nothing happens.
   */
  public CommonViewHolder setOnClickListeners(View.OnClickListener listener, int... viewId) {
    for (int i = 0; i < viewId.length; i++) {
      View view = getView(viewId[i]);
      view.setOnClickListener(listener);
    }
    return this;
  }
}
