/*
 * On click, runs the given title bar action first and then collapses the held AppTitleBar.
 */
package com.dorsario.component.views;

import android.view.View;

class TitleBarClickHandler implements View.OnClickListener
{
    final AppTitleBar titleBar;
    final AppTitleBar.TitleBarActionListener listener;

    TitleBarClickHandler( AppTitleBar titleBar, AppTitleBar.TitleBarActionListener listener )
    {
        this.titleBar = titleBar;
        this.listener = listener;
    }

    @Override
    public void onClick( View v )
    {
        // The listener is called without a null check, so it must be non-null.
        listener.onAction();
        titleBar.collapse();
    }
}
