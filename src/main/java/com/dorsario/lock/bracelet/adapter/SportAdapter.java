/*
 * Pager adapter that shows one BraceletMegerDataBean across two fixed pages: step data in a
 * SportView and heart readings in a HeartRateGraphView. Pages are inflated with the fragment's
 * context, and updateData swaps the bean and asks the pager to refresh.
 */
package com.dorsario.lock.bracelet.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;
import com.dorsario.lock.bracelet.view.HeartRateGraphView;
import com.dorsario.lock.bracelet.view.SportView;
import com.dorsario.tjjrj.R;

public class SportAdapter extends BasePagerAdapter<String> {

    private final LayoutInflater mInflater;
    private final Fragment mContext;
    private BraceletMegerDataBean braceletData;

    public void updateData(BraceletMegerDataBean data) {
        this.braceletData = data;
        notifyDataSetChanged();
    }

    public SportAdapter(Fragment context, BraceletMegerDataBean data) {
        super(context.getContext(), null);
        mContext = context;
        mInflater = LayoutInflater.from(mContext.getContext());
        this.braceletData = data;
    }


    @Override
    public int getCount() {
        // There are always two pages whatever the data holds, so position is only 0 or 1, and the
        // else branch always means the heart page.
        return 2;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (position == 0) {
            view = mInflater.inflate(R.layout.item_handring_sport, container, false);
            SportView sportView = view.findViewById(R.id.handring_sport);
            // braceletData must be non-null here, because both branches dereference it whenever a
            // page is built.
            sportView.setData(braceletData.Step);

        } else {
            view = mInflater.inflate(R.layout.item_handring_heart, container, false);
            HeartRateGraphView graphView = view.findViewById(R.id.handring_heart);
            graphView.setData(braceletData.heartBeans);
        }


        // The pager expects instantiateItem to attach the view itself. The returned view then
        // serves as the pager's key object for this page.
        container.addView(view);
        return view;
    }

}
