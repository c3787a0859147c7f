/*
 * Mutable width, height and scale type of an image size, convertible to and from the
 * "width,height[,type]" text used as a size key. When no type is given, the scale type is zoom.
 */
package com.alibaba.doraemon.image;

import java.security.InvalidParameterException;

public class TFSImageRect {

	private long width;
	private long height;
	private TFSScaleType type;
	
	public TFSImageRect(long width, long height) {
		this.width = width;
		this.height = height;
		this.type = TFSScaleType.zoom;
	}
	
	public TFSImageRect(long width, long height, TFSScaleType type) {
		this.width = width;
		this.height = height;
		this.type = type;
	}
	
	public long getHeight() {
		return height;
	}
	
	public TFSScaleType getScaleType() {
		return type;
	}

	
	public long getWidth() {
		return width;
	}

	
	public void setHeight(long height) {
		this.height = height;
	}
	
	public void setScaleType(TFSScaleType type) {
		this.type = type;
	}
	
	public void setWidth(long width) {
		this.width = width;
	}
	
	/**
	 * Example: 120x90 with crop_zoom gives "120,90,xz", but with zoom or fixed_zoom only "120,90",
	 * since only crop_zoom has text. A null type throws here.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(this.width);
		result.append(",");
		result.append(this.height);
		if ( ! type.toString().equals("")) {
			result.append(",");
			result.append(this.type.toString());
		}
		
		return result.toString();
	}
	
	/**
	 * Parses "120,90" or "120,90,xz"; a third part other than "xz" gives zoom. Fewer than two
	 * parts, or a non-numeric value, throws.
	 */
	public TFSImageRect(String size) {
		if (size == null) {
			throw new InvalidParameterException();
		}
		String splitValues[] = size.split(",");
		this.width = Long.valueOf(splitValues[0]);
		this.height = Long.valueOf(splitValues[1]);
		if (splitValues.length == 3) {
			this.type = TFSScaleType.buildScaleType(splitValues[2]);
		} else {
			this.type = TFSScaleType.zoom;
		}
	}
}
