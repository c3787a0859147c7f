/*
 * Draws one row per building group, with the group name, a horizontal strip of its keys, and left
 * and right arrows. For each row, setItemView builds a new KeyAdapter and attaches four listeners.
 * A tap on a key goes to the dialog's clickListener. Each arrow scrolls the strip by one item
 * width. The scroll-state listener keeps the arrows matched to what is visible once scrolling
 * stops.
 */
package com.dorsario.lock.key.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.views.HorizontalListView;
import com.dorsario.lock.key.bean.BuildingKeysBean;
import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.tjjrj.R;

class GroupGridLayout extends BaseGridLayout<BuildingKeysBean> {
    final KeyListDialog dialog;

    GroupGridLayout(KeyListDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public View getItemView() {
        // The item is inflated with a null parent, so no parent layout parameters are applied to
        // the item's root here.
        return LayoutInflater.from(getContext()).inflate(R.layout.one_key_public_item_layout, null);
    }

    @Override
    public void recycleItemView(View view) {

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    public void setItemView(View inflate, final BuildingKeysBean group, int position) {
        final TextView mText = (TextView) inflate.findViewById(R.id.public_name);
        final ImageView mPre = (ImageView) inflate.findViewById(R.id.pre_img);
        final ImageView mNext = (ImageView) inflate.findViewById(R.id.next_img);

        mText.setText(group.buildingName);
        HorizontalListView horizontalListView = (HorizontalListView) inflate.findViewById(R.id.keys_list);
        // KeyAdapter is an inner class of KeyListDialog, so it is created through the dialog
        // instance. It copies group.keys in the same order, which lets positions in the strip
        // index group.keys directly.
        final KeyListDialog.KeyAdapter adapter = dialog.new KeyAdapter(getContext(), group.keys);
        horizontalListView.setAdapter(adapter);
        horizontalListView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        horizontalListView.setOnItemClickListener(new KeyItemClickListener(this, group));

        //初始化箭头状态
        mPre.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
        // Only background images are set here; setEnabled is left to ScrollStateListener. The
        // right arrow gets the enabled image only when there are more than three keys, e.g. four
        // keys gives it and three do not.
        if (group.keys.size() > 3) {
            mNext.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
        } else {
            mNext.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
        }
        // Each time a scroll settles, this listener checks both arrows again against the first and
        // last visible keys.
        horizontalListView.setOnScrollStateChangedListener(
                new ScrollStateListener(this, adapter, horizontalListView, group, mPre, mNext));

        mPre.setOnClickListener(new LeftArrowClickListener(this, horizontalListView));

        mNext.setOnClickListener(new RightArrowClickListener(this, horizontalListView, group));
    }
}
