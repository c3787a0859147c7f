/*
 * Renders one hour as a vertical block: a time label above two half-hour cells. Each cell has a
 * state of 0 (not selectable), 1 (unselected) or 2 (selected) and its own past flag. The
 * constructor inflates the child views, reads initial values from StyleableAttrs.HourLinearLayout
 * and passes them through bind, which stores them and paints every view; the setters repaint only
 * what they change. While the clickable flag is on, a tap on a half-hour cell toggles it between 1
 * and 2 and repaints it, and past or state-0 cells show a toast instead. Callers read the result
 * back through the state getters.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.StyleableAttrs;
import com.dorsario.tjjrj.R;

/**
 * 1个小时自定义布局，可设置点击，非点击模式
 */

public class HourLinearLayout extends LinearLayout {
	/**
	 * Set once in initViews from the inflated layout; every painting method dereferences them, so
	 * initViews must run before bind.
	 */
	private TextView timeView, firstHalfHourView, lastHalfHourView;
	private String time;//显示时间
	/**
	 * 上半小时状态:
	 * 0 - 不可选
	 * 1 - 未选
	 * 2 - 选择
	 */
	private int firstHalfHourState;
	/**
	 * 下半小时状态:
	 * 0 - 不可选
	 * 1 - 未选
	 * 2 - 选择
	 */
	private int lastHalfHourState;
	private boolean isPastTime;//过去时间
	/**
	 * Past flag of the second half hour; it also greys the time label's text and background, not
	 * only the second cell.
	 */
	private boolean isLastPastTime;//过去时间
	/**
	 * Kept apart from View's own clickable state: isClickable is overridden to return it,
	 * setIsClickable writes it, and both click handlers return early while it is false.
	 */
	private boolean clickable;//是否可点击
	
	public HourLinearLayout(Context context) {
		this(context, null);
	}
	
	public HourLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HourLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Must come before bind below, which writes into the child views that initViews looks up.
		initViews(context);
		// Attributes are read by index into StyleableAttrs.HourLinearLayout; the defaults give a
		// block with no time text, both halves in state 0, not past and not clickable.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.HourLinearLayout);
		time = ta.getString(1);
		isPastTime = ta.getBoolean(4, false);
		isLastPastTime = ta.getBoolean(3, false);
		firstHalfHourState = ta.getInt(0, 0);
		lastHalfHourState = ta.getInt(5, 0);
		clickable = ta.getBoolean(2, false);
		ta.recycle();
		//设置显示
		bind(time, isPastTime,isLastPastTime, firstHalfHourState, lastHalfHourState);
		// Listeners sit on the two half-hour cells, not on the layout itself, so a tap on the time
		// label does nothing.
		firstHalfHourView.setOnClickListener(view -> onFirstHalfHourClick(view));
		lastHalfHourView.setOnClickListener(view -> onLastHalfHourClick(view));
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		LayoutInflater lif = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so the layout's views become children of this
		// LinearLayout and findViewById below can find them.
		lif.inflate(R.layout.view_time_block_hour, this, true);
		
		timeView = (TextView)findViewById(R.id.tv_time);
		firstHalfHourView = (TextView)findViewById(R.id.tv_first_half_hour);
		lastHalfHourView = (TextView)findViewById(R.id.tv_last_half_hour);
	}
	
	/**
	 * 上半时点击
	 *
	 * @param view
	 */
	public void onFirstHalfHourClick(View view) {
		if (!clickable) {
			return;
		}
		if (isPastTime) {
			//过去时间提示
			Toast.makeText(view.getContext(), "时间已经过去了", Toast.LENGTH_SHORT).show();
		} else {
			// Only states 1 and 2 toggle, and any other value matches no case and changes nothing.
			// Example: state 1 becomes 2 with the selected drawable, and a second tap returns it
			// to 1 with a white background.
			switch (firstHalfHourState) {
			case 0:
				Toast.makeText(view.getContext(), "不可选", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//选择上半小时
				firstHalfHourState = 2;
				firstHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
				break;
			case 2:
				//取消上半小时选择
				firstHalfHourState = 1;
				firstHalfHourView.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			}
		}
	}
	
	/**
	 * 下半时点击
	 *
	 * @param view
	 */
	public void onLastHalfHourClick(View view) {
		if (!clickable) {
			return;
		}
		// Mirrors onFirstHalfHourClick but checks isLastPastTime and lastHalfHourState.
		if (isLastPastTime) {
			//过去时间提示
			Toast.makeText(view.getContext(), "时间已经过去了", Toast.LENGTH_SHORT).show();
		} else {
			switch (lastHalfHourState) {
			case 0:
				Toast.makeText(view.getContext(), "不可选", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//选择下半小时
				lastHalfHourState = 2;
				lastHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
				break;
			case 2:
				//取消下半小时选择
				lastHalfHourState = 1;
				lastHalfHourView.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			}
		}
	}
	
	/**
	 * 显示/更新界面
	 *
	 * @param time                  显示时间
	 * @param isPastTime            上半小时是否为过去时间
	 * @param isLastPastTime        下半小时是否为过去时间
	 * @param firstHalfHourState    上半小时状态
	 * @param lastHalfHourState     下半小时状态
	 */
	public void bind(String time, boolean isPastTime,boolean isLastPastTime, int firstHalfHourState, int lastHalfHourState) {
		this.time = time;
		this.isPastTime = isPastTime;
		this.isLastPastTime = isLastPastTime;
		this.firstHalfHourState = firstHalfHourState;
		this.lastHalfHourState = lastHalfHourState;
		
		// A null time leaves the label's previous text in place, whereas setTime passes null
		// straight through.
		if (this.time != null) {
			timeView.setText(time);
		}
		timeView.setTextColor(getResources().getColor(isLastPastTime ? R.color.meeting_text_gray_999 : R.color.meeting_text_black));
		
		// Past time wins over selection: state 1 or 2 with isPastTime shows the half-white colour,
		// so a selected past slot looks like an unselected one; only state 0 keeps its own
		// drawable.
		switch (this.firstHalfHourState) {
		case 0: //不可选
			firstHalfHourView.setBackgroundResource(R.drawable.select_time_none);
			break;
		case 1: //未选
			if (isPastTime) {
				firstHalfHourView.setBackgroundColor(getResources().getColor(R.color.meeting_white_half));
			} else {
				firstHalfHourView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		case 2: //选择
			if (isPastTime) {
				firstHalfHourView.setBackgroundColor(getResources().getColor(R.color.meeting_white_half));
			} else {
				firstHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
			}
			break;
		}
		switch (this.lastHalfHourState) {
		case 0: //不可选
			lastHalfHourView.setBackgroundResource(R.drawable.select_time_none);
			break;
		case 1: //未选
			if (isLastPastTime) {
				lastHalfHourView.setBackgroundColor(getResources().getColor(R.color.meeting_white_half));
			} else {
				lastHalfHourView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			break;
		case 2: //选择
			if (isLastPastTime) {
				lastHalfHourView.setBackgroundColor(getResources().getColor(R.color.meeting_white_half));
			} else {
				lastHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
			}
			break;
		}
		// Time label colours follow the second half only; e.g. isPastTime true with isLastPastTime
		// false leaves the label black on white.
		timeView.setBackgroundColor(getResources().getColor(isLastPastTime ? R.color.meeting_white_half : R.color.white));
	}
	
	/**
	 * 获取上半小时状态
	 *
	 * @return
	 */
	public int getFirstHalfHourState() {
		return firstHalfHourState;
	}
	
	public boolean getIsLastPastTime() {
		return isLastPastTime;
	}
	
	public boolean getIsPastTime() {
		return isPastTime;
	}
	
	/**
	 * 获取下半小时状态
	 *
	 * @return
	 */
	public int getLastHalfHourState() {
		return lastHalfHourState;
	}
	
	public String getTime() {
		return time;
	}
	
	/**
	 * 是否可点击
	 *
	 * @return
	 */
	@Override
	public boolean isClickable() {
		// Reports the flag that gates the half-hour click handlers, not the state set through
		// View's setClickable.
		return clickable;
	}
	
	/**
	 * 设置上半小时状态
	 *
	 * @param firstHalfHourState
	 */
	public void setFirstHalfHourState(int firstHalfHourState) {
		this.firstHalfHourState = firstHalfHourState;
		// Unlike bind, state 2 here always gets the selected drawable without checking isPastTime;
		// only state 1 looks at the past flag.
		switch (this.firstHalfHourState) {
		case 0: //不可选
			firstHalfHourView.setBackgroundResource(R.drawable.select_time_none);
			break;
		case 1: //未选
			firstHalfHourView.setBackgroundColor(getResources().getColor(isPastTime ? R.color.meeting_white_half : R.color.white));
			break;
		case 2: //选择
			firstHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
			break;
		}
	}
	
	/**
	 * 设置可点击
	 *
	 * @param clickable
	 */
	public void setIsClickable(boolean clickable) {
		// Takes effect on the next tap; nothing is repainted.
		this.clickable = clickable;
	}
	
	
	/**
	 * 设置上、下半小时是否为过去时间
	 *
	 * @param isPastTime
	 * @param isLastPastTime
	 */
	public void setIsPastTime(boolean isPastTime, boolean isLastPastTime) {
		this.isPastTime = isPastTime;
		this.isLastPastTime = isLastPastTime;
		
		timeView.setTextColor(getResources().getColor(isLastPastTime ? R.color.meeting_text_gray_999 : R.color.meeting_text_black));
		timeView.setBackgroundColor(getResources().getColor(isLastPastTime ? R.color.meeting_white_half : R.color.white));
		
		// Only cells in state 1 are repainted; cells in state 0 or 2 keep their current background
		// even if their past flag changed.
		if (firstHalfHourState == 1) {
			firstHalfHourView.setBackgroundColor(getResources().getColor(isPastTime ? R.color.meeting_white_half : R.color.white));
		}
		if (lastHalfHourState == 1) {
			lastHalfHourView.setBackgroundColor(getResources().getColor(isLastPastTime ? R.color.meeting_white_half : R.color.white));
		}
	}
	
	/**
	 * 设置下半小时状态
	 * 0: 不可选
	 * 1: 未选
	 * 2: 选择
	 *
	 * @param lastHalfHourState
	 */
	public void setLastHalfHourState(int lastHalfHourState) {
		// Same rules as setFirstHalfHourState, applied with isLastPastTime.
		this.lastHalfHourState = lastHalfHourState;
		switch (this.lastHalfHourState) {
		case 0: //不可选
			lastHalfHourView.setBackgroundResource(R.drawable.select_time_none);
			break;
		case 1: //未选
			lastHalfHourView.setBackgroundColor(getResources().getColor(isLastPastTime ? R.color.meeting_white_half : R.color.white));
			break;
		case 2: //选择
			lastHalfHourView.setBackgroundResource(R.drawable.select_time_selected);
			break;
		}
	}
	
	/**
	 * 设置显示时间
	 *
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
		// Unlike bind, a null time is passed to the TextView rather than skipped.
		timeView.setText(time);
	}
}
