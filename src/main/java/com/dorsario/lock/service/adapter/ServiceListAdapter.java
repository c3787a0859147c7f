/*
 * Feeds service items into a recycler list of cards. It folds each item's type into a card view
 * type, has the card class build a card for that type, and binds each card to the owning fragment
 * and its item, adjusting header size from the position and the title height.
 */
package com.dorsario.lock.service.adapter;

import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.holder.ServiceCard;
import com.dorsario.lock.util2.LogUtil;

import java.util.List;

public class ServiceListAdapter extends BaseRecyclerAdapter<ServiceBean, ServiceCard> {
    private final int mTitleHeight;
    private final BaseFragment mFragment;

    /**
     * @param titleHeight the height of the title
     */
    public ServiceListAdapter(final BaseFragment fragment, List<ServiceBean> items, int titleHeight) {
        super(fragment.getContext(), items);
        mTitleHeight = titleHeight;
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).type;
        // types 4, 7, 8 and 12 share one card layout; 9 to 11 map onto 7 to 9
        if (type == 4 || type == 7 || type == 8 || type == 12) {
            type = 4;
        }
        // This runs after the first fold, so 12 is already 4 and unaffected; for example 9 becomes
        // 7 and 11 becomes 9.
        if (type > 8 && type < 12) {
            type -= 2;
        }
        return type;
    }

    @Override
    protected void bindItem(ServiceCard holder, int position) {
        LogUtil.d("ServiceAdapter", "position = " + position);
        holder.bind(mFragment, getItem(position));
        // The position and title height go to the card, so each card can size its header
        // differently by where it sits in the list.
        holder.adjustHeaderSize(position, mTitleHeight);
    }

    @Override
    protected ServiceCard createItemHolder(ViewGroup parent, int viewType) {
        LogUtil.d("ServiceAdapter", "viewType = " + viewType);
        return ServiceCard.createCard(parent, viewType);
    }
}
