/*
 * Scale types for image sizes. Only crop_zoom has text ("xz"), which toString adds to size keys
 * and URLs; buildScaleType maps "xz" back to crop_zoom and anything else to zoom.
 */
package com.alibaba.doraemon.image;

public enum TFSScaleType {
	
	zoom, fixed_zoom, crop_only, crop_zoom;
	
	static final String CROP_ZOOM = "xz";
	static final String CROP_ONLY = "xc";
	
	public static TFSScaleType buildScaleType(String source) {
		TFSScaleType type = null;
		if (source.equals(CROP_ZOOM)) {
			type = crop_zoom;
		} else {
			type = zoom;
		}

		return type;
	}

	public String toString() {
		String result = "";
		if (super.ordinal() == crop_zoom.ordinal()) {
			result = CROP_ZOOM;
		}
		return result;
	}
}
