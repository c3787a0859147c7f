/*
 * Callback for a page switch, given the page's url.
 */
package com.alibaba.doraemon.navigator;


public interface PageSwitchListener {
    void onPageSwitch(String url);
}
