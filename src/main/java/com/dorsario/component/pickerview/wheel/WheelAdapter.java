package com.dorsario.component.pickerview.wheel;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
