/*
 * Renders a paged grid of service shortcuts inside a card. bind sizes the pages, installs a pager
 * adapter and dot indicator, loads an optional header image and registers a bill-count listener on
 * the hosting HomeServiceFragment. The adapter inflates one GridLayout per page of icon-and-label
 * cells. Taps go to special handling (visitor-invite permission checks and two bill screens) or
 * otherwise to OnClickHelper. Later, the listener scans the attached pages for a cell whose label
 * matches a payment or announcement string and shows that cell's dot; tapping the cell hides the
 * dot again. itemsPerPage and columnCount are shared by bind and the adapter, so bind sets them
 * before any page is built.
 */
package com.dorsario.lock.service.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.dsq.bill.DsqBillManageFrament;
import com.dorsario.lock.dsq.bill.DsqLandlordBillManageFrament;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.KeyCheckHelper;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.lock.service.visitor.util.ShareUtil;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.tjjrj.R;

import java.util.List;

public class FunctionCard extends ServiceCard {
    /**
     * Recomputed in bind from the item count and read by the adapter for page count, rows, slot
     * range and cell height.
     */
    private int itemsPerPage = 8;
    /**
     * Fixed column count; every row and page size is a multiple of it.
     */
    private int columnCount = 4;
    private ViewPager viewPager;
    private MorseIndicator morseIndicator;
    private ImageView headerBackground;
    private ImageView backButton;
    private FixedLayout fixLayout;

    public FunctionCard(View itemView) {
        super(itemView);
        viewPager = (ViewPager) findViewById(R.id.vp_function);
        morseIndicator = (MorseIndicator) findViewById(R.id.morse_indicator);
        headerBackground = (ImageView) findViewById(R.id.iv_function_header_bg);
        backButton = (ImageView) findViewById(R.id.iv_function_back);
        fixLayout = (FixedLayout) findViewById(R.id.fix_layout);
    }

    @Override
    public void adjustHeaderSize(int absDiff, int measuredHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerBackground.getLayoutParams();
        // Derives a 16:9 height from the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607
        // px.
        int headerHeight = getContext().getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    /**
     * Static, so it is shared by every card; set true when the visitor-invite entry is tapped, and
     * nothing shown here sets it back.
     */
    public static boolean inviteVisitorFlag;

    @Override
    public void bind(final BaseFragment baseFragment, ServiceBean serviceBean) {
        backButton.setVisibility(View.INVISIBLE);
        List<ServiceBean.InnerItem> innerItems = serviceBean.getInnerItems();
        // With no list, the method returns before an adapter is set, so the pager keeps whatever
        // it showed before.
        if (innerItems == null) return;
        int size = innerItems.size();
        // Both branches give a page size of at least the item count, so every item lands on one
        // page. For example, 8 items gives 8; 10 items gives 4 * (10 / 4 + 1) = 12, leaving 2
        // blank slots; 0 items gives 4.
        if (size % columnCount == 0 && size > 0) {
            itemsPerPage = innerItems.size();
        } else {
            itemsPerPage = columnCount * (innerItems.size() / columnCount + 1);
        }
        final FunctionPagerAdapter functionPagerAdapter = new FunctionPagerAdapter(baseFragment, innerItems,serviceBean.textColor);
        viewPager.setAdapter(functionPagerAdapter);
        // The indicator is attached after setAdapter so it sees the new page count.
        morseIndicator.setViewPager(viewPager);
        // An empty URL skips loading, so the header keeps its current image.
        if (!TextUtils.isEmpty(serviceBean.backgroundImage)) {
            Glide.with(getContext()).load(serviceBean.backgroundImage).into(headerBackground);
        }
        ((HomeServiceFragment) baseFragment).setBillListener(new HomeServiceFragment.BillCountListener() {
            @Override
            public void onBillCountChanged(int visibility) {
                String indicate = null;
                // Code 1 selects the payment label and code 2 the announcement label; any other
                // value leaves indicate null and nothing changes.
                if (visibility == 1) {
                    indicate = baseFragment.getString(R.string.property_payment);
                } else if (visibility == 2) {
                    indicate = baseFragment.getString(R.string.property_announcement);
                }
                if (!TextUtils.isEmpty(indicate)) {
                    // Only pages the ViewPager currently holds as children are scanned. A page
                    // built later gets no dot from this call.
                    int pagers = viewPager.getChildCount();
                    for (int i = 0; i < pagers; i++) {
                        View gridChild = viewPager.getChildAt(i);
                        if (!(gridChild instanceof GridLayout)) continue;
                        GridLayout gridLayout = (GridLayout) gridChild;
                        int childCount = gridLayout.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View linearChild = gridLayout.getChildAt(j);
                            if (!(linearChild instanceof LinearLayout)) continue;
                            TextView tv_functionName = (TextView) linearChild.findViewById(R.id.tv_function_name);
                            // The match is on the trimmed label text, so the dot appears only on
                            // the cell whose name equals the resource string exactly.
                            String name = tv_functionName.getText().toString().trim();
                            if (!indicate.equals(name)) continue;
                            linearChild.findViewById(R.id.iv_function_dot).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pager adapter that builds each page as a GridLayout of fixed-size cells and wires their tap
     * handling.
     */
    private class FunctionPagerAdapter extends BasePagerAdapter<ServiceBean.InnerItem> {
        private List<ServiceBean.InnerItem> items;
        private final BaseFragment mFragment;
        private int width;
        private int mTextColor;

        public FunctionPagerAdapter(BaseFragment baseFragment, List<ServiceBean.InnerItem> items,String mColor) {
            super(baseFragment.getContext(), items);
            this.items = items;
            mFragment = baseFragment;
            // Screen width in pixels, used to derive each cell's height.
            width = baseFragment.getResources().getDisplayMetrics().widthPixels;
            // Every branch resolves the text color from the common_dark resource.
            try{
                mTextColor = getContext().getResources().getColor(R.color.common_dark);
            }catch (IllegalArgumentException e1){
                mTextColor = getContext().getResources().getColor(R.color.common_dark);
            }catch (NullPointerException e2){
                mTextColor = getContext().getResources().getColor(R.color.common_dark);
            }
        }

        @Override
        public int getCount() {
            // Ceiling division by page size. For example, 10 items at 12 per page gives (10 + 11)
            // / 12 = 1 page, and 0 items gives 0 pages.
            return (items.size() + itemsPerPage - 1) / itemsPerPage;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            GridLayout gridLayout = (GridLayout) getInflater().inflate(R.layout.function_item, viewGroup, false);
            // For example, 12 slots over 4 columns gives 3 rows.
            gridLayout.setRowCount(itemsPerPage / columnCount);
            fixLayout.setDemo(columnCount, gridLayout.getRowCount());
            // Page i covers list indices [i * itemsPerPage, (i + 1) * itemsPerPage). Slots at or
            // past the base adapter's count are still inflated but left blank, so the grid keeps
            // full rows.
            int start = i * itemsPerPage;
            int end = (i + 1) * itemsPerPage;
            int count = super.getCount();
            for (int j = start; j < end; ++j) {
                View view = getInflater().inflate(R.layout.function_item_element, gridLayout, false);
                // For example, a 1080 px wide screen with 12 slots gives 1080 / 12 / 2 = 45 px per
                // cell.
                view.getLayoutParams().height = width / itemsPerPage / 2;
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_function_icon);
                final ImageView iv_function_dot = (ImageView) view.findViewById(R.id.iv_function_dot);
                TextView textView = (TextView) view.findViewById(R.id.tv_function_name);
                if (j < count) {
                    // Reads from the base adapter's list, which was given the same items as the
                    // local field.
                    final ServiceBean.InnerItem item = mList.get(j);
                    DrawableRequestBuilder builder = Glide.with(getContext()).load(item.imageUrl);
                    builder.placeholder(R.drawable.place_holder_round_icon);
                    builder.error(R.drawable.place_holder_round_icon);
                    builder.into(imageView);
                    textView.setText(item.name);
                    textView.setTextColor(mTextColor);
                    final OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
                    clickLink.needLogin = item.needLogin;
                    clickLink.link = item.link;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a cell clears the dot that the bill-count listener may have
                            // shown.
                            if (iv_function_dot.getVisibility() == View.VISIBLE){
                                iv_function_dot.setVisibility(View.INVISIBLE);
                            }
                            // The visitor-invite entry is recognised by its display name, not its
                            // link.
                            if ("邀请访客".equals(item.name)) {
                                inviteVisitorFlag = true;
                                // With neither a current village nor a project id, permission is
                                // resolved asynchronously by KeyCheckHelper. A null result shows
                                // the no-project toast, false shows the no-permission toast, and
                                // true runs the same house-level share check as the else branch
                                // before opening the link.
                                if (VillageManager.getInstance().getCurrentVillage()==null && AppPreferences.getProjectId(getContext())==null){
                                    KeyCheckHelper.verifyKeys(new KeyCheckHelper.BooleanCallback() {
                                        @Override
                                        public void onResult(Boolean includeCurrentVilAdmin) {
                                            if (includeCurrentVilAdmin == null) {
                                                ToastUtil.show(getContext().getString(R.string.no_project), getContext());
                                            } else if (!includeCurrentVilAdmin) {
                                                Toast.makeText(getContext(), "没有分享权限", Toast.LENGTH_LONG).show();;
                                            } else if (includeCurrentVilAdmin) {
                                                if (AppPreferences.getProjectId(getContext())==null && VillageManager.getInstance().getCurrentHouse()!=null){
                                                    if(!ShareUtil.hasShareAccess(VillageManager.getInstance().getCurrentVillage(),VillageManager.getInstance().getCurrentHouse(),null,null)){
                                                        Toast.makeText(getContext(), "没有分享权限", Toast.LENGTH_LONG).show();;
                                                        return;
                                                    }
                                                }
                                                OnClickHelper.openClickLink(mFragment,clickLink);
                                            }

                                        }
                                    });
                                }else{
                                    // With a village or project present, the check runs right
                                    // away. Only when there is no project id but a current house
                                    // does ShareUtil decide; otherwise the link opens directly.
                                    if (AppPreferences.getProjectId(getContext())==null && VillageManager.getInstance().getCurrentHouse()!=null){
                                        if(!ShareUtil.hasShareAccess(VillageManager.getInstance().getCurrentVillage(),VillageManager.getInstance().getCurrentHouse(),null,null)){
                                            Toast.makeText(getContext(), "没有分享权限", Toast.LENGTH_LONG).show();;
                                            return;
                                        }
                                    }
                                    OnClickHelper.openClickLink(mFragment, clickLink);
                                }
                            } else if (clickLink.link.contains("/dsq_bill_management")){
                                VillageBean vill = VillageManager.getInstance().getCurrentVillage();
                                if (vill!=null){
                                    DsqLandlordBillManageFrament.start(mFragment,vill.id,vill.name);
                                }

                            }else if(clickLink.link.contains("/dsq_bill_payment")){
                                VillageBean vill = VillageManager.getInstance().getCurrentVillage();
                                if (vill!=null){
                                    // The payment screen is started from the fragment's activity
                                    // rather than from the fragment itself.
                                    DsqBillManageFrament.start(mFragment.getActivity(),vill.id,vill.name);
                                }

                            }else{
                                OnClickHelper.openClickLink(mFragment, clickLink);
                            }
                        }
                    });
                }
                // Every slot is added, whether filled or blank, so the cell count always equals
                // itemsPerPage.
                gridLayout.addView(view);
            }
            // The page is attached to the container and returned as the page's key object.
            viewGroup.addView(gridLayout);
            return gridLayout;
        }
    }
}
