/*
 * Groups mutable picker settings with their defaults: the selection callback, the picker type
 * taken from PickerConstants, ARGB colors for text, background and divider, text size, cyclic
 * scrolling, and start, end and current dates.
 */
package app.picker.config;

import com.dorsario.component.pickerview.data.PickerDate;
import com.dorsario.component.pickerview.data.Type;

import app.picker.listener.OnTimeSelectListener;

public class PickerConfig {
    public OnTimeSelectListener mCallBack;
    public Type mType = PickerConstants.TYPE;
    public int textColorCenter = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;
    public int dividerColor = 0xFFCCCCCC;
    public int textColorOut = 0xFF000000;
    public int textSize = 20;
    public boolean isCyclic = true;
    /**
     * Start and end dates are both built from 0L millis, while currentDate takes the clock time at
     * the moment this config is constructed.
     */
    public PickerDate startDate = new PickerDate(0L);
    public PickerDate endDate = new PickerDate(0L);
    public PickerDate currentDate = new PickerDate(System.currentTimeMillis());
}
