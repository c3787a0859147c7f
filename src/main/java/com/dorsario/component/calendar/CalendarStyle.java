/*
 * Value holder built from a context, three ints, a text colour and a text size. It implements the
 * method-less ViewStyle and exposes none of the values it keeps.
 */
package com.dorsario.component.calendar;

import android.content.Context;

public class CalendarStyle implements ViewStyle{
    private Context context;
    private final int firstValue;
    private final int secondValue;

    private int thirdValue;
    //文字颜色
    private int textColor;
    //字号
    private float textSize;

    public CalendarStyle(Context context, int firstValue, int secondValue, int thirdValue, int textColor, float textSize){
        this.context = context;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.textColor = textColor;
        this.textSize = textSize;
    }
}
