/*
 * Requests a fresh layout of the held HorizontalListView whenever it runs, so the request can be
 * handed around as a Runnable.
 */
package com.dorsario.component.views;

class HorizontalListViewLayoutRunnable implements Runnable
{
    final HorizontalListView listView;

    HorizontalListViewLayoutRunnable( HorizontalListView listView )
    {
        this.listView = listView;
    }

    @Override
    public void run()
    {
        listView.requestLayout();
    }

}
