/*
 * Turns any click on the view it is registered on into a back-press request on the supplied
 * handler, whichever view was clicked.
 */
package com.dorsario.component.views;

import android.view.View;

import com.dorsario.component.base.BackPressHandler;

class TitleBarClickListener implements View.OnClickListener {

    final AppTitleBar titleBar;
    final BackPressHandler listener;


    TitleBarClickListener(AppTitleBar bar, BackPressHandler listener) {
        this.titleBar = bar;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        listener.handleBackPress();
    }


}
