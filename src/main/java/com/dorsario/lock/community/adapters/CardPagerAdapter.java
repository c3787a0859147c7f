/*
 * Pages a list of Assembly lists through a ViewPager, with each page a four-column grid backed by
 * ImageGridAdapter. Clicks report both the page index and the cell index to an ItemClickListener.
 * Each page reports its grid's measured size to a SizeChangedListener once laid out.
 * setStatusByKey finds the living-payment entry across all pages and sets its status flag, which
 * the grid shows through a tips marker.
 */
package com.dorsario.lock.community.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends BasePagerAdapter<List<Assembly>> {

    private ItemClickListener mListener;
    private SizeChangedListener sizeListener;

    public CardPagerAdapter(Context context) {
        this(context, null);
    }

    public CardPagerAdapter(Context context, List<List<Assembly>> data) {
        super(context, data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = getInflater().inflate(R.layout.table_page_item, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.gd_labels);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(
                (parent, view, pos, id) -> {
                    if (mListener != null) {
                        // position is the page captured when the page was built, and pos is the
                        // cell within that page's grid. For example, the third cell on page 1
                        // reports (1, 2).
                        mListener.onItemClick(view, position, pos);
                    }
                }
        );
        // Posted so width and height are read after the grid has been laid out; read inline they
        // would still be 0. Every instantiated page reports, so the listener can be called many
        // times.
        gridView.post(() -> {
            int width = gridView.getWidth();
            int height = gridView.getHeight();
            if (sizeListener != null) sizeListener.onSizeChanged(width, height);
        });
        // Each page gets its own grid adapter over the list at this page index, so mList must hold
        // at least position + 1 pages.
        gridView.setAdapter(new ImageGridAdapter(getContext(), mList.get(position)));
        container.addView(rootView);
        return rootView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setSizeChangedListener(SizeChangedListener splistener) {
        sizeListener = splistener;
    }

    /**
     * Only "new_property_bill" has an effect, and only when AppPreferences.isNewPropertyBill is
     * true; "new_visitor" and unknown keys do nothing. A null identifier throws, because a string
     * switch dereferences it.
     */
    public void setStatusByKey(String identifier, boolean value) {
        switch (identifier) {
            case "new_property_bill":
                if (AppPreferences.isNewPropertyBill(getContext())) {
                    Assembly assembly = findLivingPaymentAssembly();
                    if (assembly != null) {
                        assembly.status = value;
                        notifyDataSetChanged();
                    }
                }
                break;
            case "new_visitor":
                break;
        }
    }

    /**
     * Scans pages in order, and cells within each page, returning the first Assembly whose link
     * contains "/living_payment". Returns null for a null or empty list, or when no link matches.
     * A null link throws.
     */
    private Assembly findLivingPaymentAssembly() {
        Assembly payment = null;
        if (mList != null && mList.size() != 0) {
            int pCount = mList.size();
            // The label lets the inner break leave both loops at once, so the first match wins.
            LOOP_PAGE:
            for (int i = 0; i < pCount; i++) {
                List<Assembly> page = mList.get(i);
                int aCount = page.size();
                for (int j = 0; j < aCount; j++) {
                    Assembly temp = page.get(j);
                    if (temp.link.contains("/living_payment")) {
                        payment = temp;
                        break LOOP_PAGE;
                    }
                }
            }
        }
        return payment;
    }

    /**
     * Copies the pages into the adapter's own list, creating it on first use. data must be
     * non-null, since addAll is called on it.
     */
    public void replaceData(List<List<Assembly>> data) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, int item);
    }

    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }
}
