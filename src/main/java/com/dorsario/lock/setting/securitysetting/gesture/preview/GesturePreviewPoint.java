/*
 * One dot of the gesture preview grid: its pixel bounds, a center derived from them, its
 * ImageView, a state and its position. setState both stores the state and swaps the image to
 * match. Equality and hashing use only the bounds and the image.
 */
package com.dorsario.lock.setting.securitysetting.gesture.preview;

import android.widget.ImageView;

import com.dorsario.tjjrj.R;

public class GesturePreviewPoint {
	private int left;
	private int right;
	private int top;
	private int bottom;
	private int centerX;
	private int centerY;
	private ImageView image;
	private int state;
	private int position;

	/**
	 * 根据点的边界、图片和序号创建预览点
	 */
	public GesturePreviewPoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int position) {
		super();
		this.left = leftX;
		this.right = rightX;
		this.top = topY;
		this.bottom = bottomY;
		this.image = image;
		// Integer division floors the center: bounds 10 and 25 give 17.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.position = position;
	}

	/**
	 * 设置当前点的状态
	 * 
	 * @param state
	 *            0-没用到1-已选择2-失败
	 */
	public void setState(int state) {
		this.state = state;
		// States other than 0, 1 and 2 are stored but leave the image unchanged.
		switch (state) {
		case 0:
			this.image.setImageResource(R.drawable.bg_gesture_preview_air_will);
			this.image.setColorFilter(image.getResources().getColor(R.color.common_color));
			break;
		case 1:
			this.image.setImageResource(R.drawable.bg_gesture_preview_real_will);
			this.image.setColorFilter(image.getResources().getColor(R.color.common_color));
			break;
		case 2:
			this.image.setImageResource(R.drawable.bg_gesture_preview_error_will);
			break;
		}
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getPosition() {
		return position;
	}

	public int getState() {
		return state;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check, so a subclass instance never equals a plain point.
		if (GesturePreviewPoint.class != obj.getClass())
			return false;
		// state, position and the centers are left out; the centers follow from the bounds anyway.
		GesturePreviewPoint other = (GesturePreviewPoint) obj;
		if (bottom != other.bottom)
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (left != other.left)
			return false;
		if (right != other.right)
			return false;
		if (top != other.top)
			return false;
		return true;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal points share a hash code.
		final int prime = 31;
		int result = 1;
		result = prime * result + bottom;
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + left;
		result = prime * result + right;
		result = prime * result + top;
		return result;
	}

	@Override
	public String toString() {
		// Prints only the bounds.
		return "Point [leftX=" + left + ", rightX=" + right + ", topY=" + top + ", bottomY=" + bottom + "]";
	}
}
