/*
 * Click handler for one grid cell that passes its position, its URL and the grid's full URL list
 * to the layout's notifyItemClick.
 */
package com.dorsario.lock.user.house.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final NineGridLayout gridLayout;
    final int position;
    final String url;

    ItemClickListener(NineGridLayout layout, int position, String url) {
        this.gridLayout = layout;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // urls is read at click time, while position and url were fixed when the cell was created.
        this.gridLayout.notifyItemClick(this.position, this.url, this.gridLayout.urls);
    }
}
