/*
 * Text view that draws its own text and, while scrolling is on, moves it right to left by speed
 * pixels per frame; a click toggles scrolling. onDraw paints the text at x = textWidth - step and
 * then advances step. It requests the next frame with invalidate until step passes the end, then
 * clears isStarting and notifies the listener. The scroll offset and the running flag survive
 * state saving through SavedState.
 */
package com.dorsario.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 自定义textView
 */

public class ScrollTextView extends android.support.v7.widget.AppCompatTextView implements View.OnClickListener {

	public static final String TAG = ScrollTextView.class.getSimpleName();

	/**
	 * 显示的textView的宽
	 */
	private float textWidth = 0;
	/**
	 * 显示的view的宽
	 */
	private float viewWidth = 0;
	/**
	 * 已滚动的距离
	 */
	private float step = 0;
	/**
	 * 中心
	 */
	private float baseY = 0;
	/**
	 * 起始偏移量
	 */
	private float startOffset = 0;
	/**
	 * 结束偏移量
	 */
	private float endOffset = 0;
	/**
	 * 是否开始
	 */
	public boolean isStarting = false;
	/**
	 * 底部偏移量
	 */
	private int fontBottom;
	/**
	 * 滚动范围
	 */
	private float scrollRange;

	/**
	 * 画笔
	 */
	private Paint paint = null;
	/**
	 * 显示的文本
	 */
	private String text = "";
	/**
	 * 滚动的速度
	 */
	private int speed = 1;

	/**
	 * 滚动监听器
	 */
	ScrollListener scrollListener;

	public interface ScrollListener {

		/**
		 * 滚动完毕
		 */
		void onScrollFinished();
	}

	public ScrollTextView(Context context) {
		super(context);
		initView();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * dp值转换为px值
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example 10 dp at density 1.5 gives (int)(15 + 0.5) =
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Uses the text view's own paint, so text size and typeface set on the view apply to the
	 * scrolling text, and setTextColor below changes this same paint.
	 */
	private void initView() {
		setOnClickListener(this);
		paint = getPaint();
	}

	/**
	 * 停止滚动
	 */
	public void stopScrolling() {
		isStarting = false;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (this.isStarting) {
			this.stopScrolling();
		} else {
			this.startScrolling();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Text and widths are read again on every frame, so a new text or size takes effect
		// mid-scroll; the superclass onDraw is not called, so only this drawText paints the text.
		text = getText().toString();
		if (canvas != null && text != null) {
			textWidth = paint.measureText(text);
			viewWidth = getWidth();
			//底部偏移量
			fontBottom = (int) paint.getFontMetrics().bottom;
			//顶部内边距
			int top = this.getPaddingTop();
			//底部内边距
			int bottom = this.getPaddingBottom();
			//中心
			int center = (this.getHeight() - top - bottom) / 2 + top;
			//开始绘制
			canvas.drawText(text, textWidth - step, center + dip2px(getContext(), fontBottom) / 2, paint);
		} else {
			Log.i(TAG, "onDraw: text is null");
		}
		//没有开启滚动不执行滚动操作
		if (!isStarting) {
			return;
		}
		//每次移动一个speed距离，（px)
		step += speed;
		//滚动范围为textView的宽度减去view的宽度
		scrollRange = textWidth - viewWidth;
		// The run ends when step exceeds 2 * textWidth - viewWidth; with text 300 px and view 200
		// px, x goes from 300 down past -100 as step passes 400.
		if (step > textWidth + scrollRange) {
			//告诉外面滚动完毕
			isStarting = false;
			if (null != scrollListener) {
				scrollListener.onScrollFinished();
			}
		}
		//重新绘制view
		invalidate();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		this.step = ss.step;
		// The flag travels in the parcel as 1 or 0; any nonzero value restores as running, and a
		// running state carries on with the next draw.
		this.isStarting = ss.isStarting != 0;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.step = this.step;
		ss.isStarting = this.isStarting ? 1 : 0;
		return ss;
	}

	/**
	 * 开始滚动
	 */
	public void startScrolling() {
		// Resumes from the current offset unless the last run had finished, in which case it
		// restarts from 0; the widths compared are those recorded by the last draw.
		if (step > textWidth + scrollRange) {
			step = 0;
		}
		isStarting = true;
		invalidate();
	}

	/**
	 * 设置滚动监听器
	 */
	public void setOnScrollListener(ScrollListener sl) {
		this.scrollListener = sl;
	}

	/**
	 * 设置滚动速度
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public void setTextColor(int color) {
		this.paint.setColor(color);
	}

	public static class SavedState extends View.BaseSavedState {

		public int isStarting = 0;
		public float step = 0;

		public static final Creator<SavedState> CREATOR = new SavedStateCreator();

		SavedState(Parcelable parcel) {
			super(parcel);
		}

		SavedState(Parcel source) {
			// Fields are read in the order writeToParcel writes them, the int flag first and then
			// the float step; both methods must change together.
			super(source);
			this.isStarting = source.readInt();
			this.step = source.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(isStarting);
			dest.writeFloat(step);
		}
	}
}
