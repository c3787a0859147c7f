/*
 * Builds the rows of the open-door statistics list, one row per OpenDoorData item, and picks the
 * panel widget from the item's type. getView wraps each panel in a vertical LinearLayout and puts
 * a title bar first for the family and work panels. createPanelView builds the panel itself: a
 * paged main panel, a two-image panel, a two-column statistics grid, or a rank list. The nested
 * adapters receive this adapter, and some of them read its mContext. adjustGridHeight gives the
 * statistics grid a fixed height so that all its cells show inside the scrolling list.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.statistic.bean.OpenDoorData;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.views.GradientCircleView;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorDataAdapter extends ListAdapter<OpenDoorData>{

    /**
     * Read by StatisticPanelAdapter and FamilyRankAdapter through their parentAdapter field, and
     * by MainPanelPagerAdapter as the enclosing instance.
     */
    Context mContext;
    public OpenDoorDataAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OpenDoorData item = mData.get(position);
        // A row is built when no recycled view is passed in or the recycled view was built for
        // another item; a view built for this item is returned unchanged.
        if(convertView == null || convertView.getTag() != item){
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Only the family and work panels get a title bar; the other types show the panel
            // alone.
            if(item.type == OpenDoorData.OpenDoorDataType.OPEN_DOOR_FAMILAY_PANEL) {
                View familyView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_family_title, null);
                TextView nameView = (TextView) familyView.findViewById(R.id.titleName);
                nameView.setText(item.familyPanel.familyTitle);
                // A click anywhere on the family title bar goes to FamilyPanelClickListener, which
                // receives this adapter and the item.
                familyView.setOnClickListener(new FamilyPanelClickListener(this, item));
                TextView familyMoreView = (TextView) familyView.findViewById(R.id.titleMore);
                // Puts a 3 dp gap between the "more" text and the arrow drawable placed on its
                // right.
                familyMoreView.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 3));
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.statistic_family_more_icon);
                familyMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
                linearLayout.addView(familyView);
            }else if(item.type == OpenDoorData.OpenDoorDataType.OPEN_DOOR_WORK_PANEL) {
                View industryView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_family_title, null);
                TextView nameView = (TextView) industryView.findViewById(R.id.titleName);
                nameView.setText(mContext.getString(R.string.industry_situation));
                // The work panel reuses the family title layout, but it hides the "more" link and
                // sets no click listener.
                industryView.findViewById(R.id.titleMore).setVisibility(View.GONE);
                linearLayout.addView(industryView);
            }

            View panelView = createPanelView(item);
            linearLayout.addView(panelView);
            // The tag records which item this row was built for. The identity check above reads it
            // back, so a different OpenDoorData instance always gets a new row, even when its
            // contents are equal.
            linearLayout.setTag(item);
            convertView = linearLayout;
        }
        return convertView;
    }

    /**
     * Returns null for a type that the switch does not handle.
     */
    public View createPanelView(final OpenDoorData item){
        View panelSubView = null;
        switch (item.type){
            case OPEN_DOOR_MAIN_PANEL: {
                ViewPager vp = null;
                panelSubView = LayoutInflater.from(mContext).inflate(R.layout.show_open_data_date, null);
                vp = (ViewPager) panelSubView.findViewById(R.id.viewpager);
                MainPanelPagerAdapter pagerAdapter = new MainPanelPagerAdapter(item.mainPanels);
                vp.setAdapter(pagerAdapter);
                CirclePageIndicator indicator = (CirclePageIndicator) panelSubView.findViewById(R.id.indicator);
                // Keeps every page alive. With n main panels the limit is n-1 pages on each side,
                // so 4 panels give a limit of 3 and no page is destroyed while swiping.
                vp.setOffscreenPageLimit(item.mainPanels.size()-1);
                indicator.setViewPager(vp);
                break;
            }
            case OPEN_DOOR_IMAGE_PANEL: {
                panelSubView = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_image_tag, null);
                TextView tagView = (TextView) panelSubView.findViewById(R.id.tagName);
                // The image panel requires at least two tags. Index 0 fills the first tag and
                // picture, index 1 fills the second, and any further tags are ignored.
                tagView.setText(item.imagePanels.tags.get(0).tagName);

                TextView tagView1 = (TextView) panelSubView.findViewById(R.id.tagName_1);
                tagView1.setText(item.imagePanels.tags.get(1).tagName);

                ImageView tagPic = (ImageView) panelSubView.findViewById(R.id.tagPic);
                ImageView tagPic_1 = (ImageView) panelSubView.findViewById(R.id.tagPic_1);

                {
                    // Each picture has its own placeholder, shown until Glide delivers the loaded
                    // image.
                    DrawableRequestBuilder request = Glide.with(mContext).load(item.imagePanels.tags.get(0).picFileUrl);
                    request.placeholder(R.drawable.statistic_fimaly_icon);
                    request.into(tagPic);
                }

                {
                    DrawableRequestBuilder request1 = Glide.with(mContext).load(item.imagePanels.tags.get(1).picFileUrl);
                    request1.placeholder(R.drawable.statistic_working_icon);
                    request1.into(tagPic_1);
                }

                panelSubView.setOnClickListener(new ImagePanelClickListener(this, item));
                break;
            }
            case OPEN_DOOR_STATISTIC_PANEL:{
                    panelSubView = new GridView(mContext);
                    ListAdapter<Panel.StatisticPanel> panelAdapter = new StatisticPanelAdapter(this);
                    GridView view = ((GridView) panelSubView);

                    view.setNumColumns(2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DensityUtil.dip2px(mContext, 15f);
                    params.rightMargin = DensityUtil.dip2px(mContext,15f);
                    params.topMargin = DensityUtil.dip2px(mContext, 10f);
                    params.bottomMargin = DensityUtil.dip2px(mContext, 15f);
                    // LinearLayout params are used because getView adds this grid to the row's
                    // vertical LinearLayout.
                    view.setLayoutParams(params);
                    view.setHorizontalSpacing(DensityUtil.dip2px(mContext,5));
                    view.setVerticalSpacing(DensityUtil.dip2px(mContext, 10));
                    panelAdapter.appendData(item.statisticPanels);
                    view.setAdapter(panelAdapter);
                    // Must run after setAdapter, because adjustGridHeight reads the grid's adapter
                    // and returns unchanged when there is none. The column count passed here must
                    // match setNumColumns(2).
                    adjustGridHeight(view,2);
                break;
            }
            case OPEN_DOOR_FAMILAY_PANEL:{
                FamilyRankAdapter root = new FamilyRankAdapter(this, mContext);
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                panelSubView = root;
                // One column, so each rank entry takes a full-width row.
                root.setColumnCount(1);
                // Show at most the first three ranks
                int size = item.familyPanel.workHardRank.rankList.size() <=3 ?
                        item.familyPanel.workHardRank.rankList.size():3;
                // subList gives a view of the rank list, not a copy. With 5 ranks the size is 3
                // and entries 0 to 2 are shown; with 2 ranks both are shown.
                root.setItems(item.familyPanel.workHardRank.rankList.subList(0,size));
                break;
            }
            case OPEN_DOOR_WORK_PANEL:  {
                WorkRankAdapter root = new WorkRankAdapter(this, mContext);
                panelSubView = root;
                root.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                root.setColumnCount(1);
                // Unlike the family panel, the work panel passes its whole list with no cap.
                root.setItems(item.workPanel);
                break;
            }
        }
        return panelSubView;
    }

    /**
     * Sets the grid's height to the sum of its row heights plus the spacing between rows, so the
     * grid shows every cell without scrolling itself. mColNum must be positive and must match the
     * grid's column count.
     */
    public void adjustGridHeight(GridView gd,int mColNum){

        if (gd ==null) {

            return;
        }
        android.widget.ListAdapter ad =gd.getAdapter();
        if (ad ==null) {

            return;
        }
        int totalHeight=0;
        // Measures only the first cell of each row and uses its height for the whole row. With 5
        // cells and 2 columns, cells 0, 2 and 4 are measured.
        for (int i = 0; i < ad.getCount(); i += mColNum) {

            View listItem =ad.getView(i, null, gd);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each cell reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Rows are rounded up and then reduced by one to count the gaps between rows. 5 cells in 2
        // columns give 3 rows and 2 gaps; an empty adapter gives 0 rows, clamped to 0 gaps.
        int mRowCount = (ad.getCount() % mColNum == 0 ? ad.getCount()/ mColNum : ad.getCount() / mColNum + 1);
        mRowCount =mRowCount -1;
        mRowCount = mRowCount < 0 ?0: mRowCount;
        ViewGroup.LayoutParams params=gd.getLayoutParams();
        // getVerticalSpacing exists only from API 16, so older devices get the height without the
        // row gaps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            params.height = totalHeight + gd.getVerticalSpacing() * mRowCount;//设置行间距;
        else
            params.height = totalHeight;
        gd.setLayoutParams(params);
    }


    /**
     * Supplies the main panel's pages, one per MainPanel. A page is inflated when the pager asks
     * for it and removed in destroyItem.
     */
    class MainPanelPagerAdapter extends PagerAdapter {

        List<Panel.MainPanel> list = new ArrayList<>();

        public MainPanelPagerAdapter(List<Panel.MainPanel> list){
            // Copies the entries into this adapter's own list, so later changes to item.mainPanels
            // do not change the pages.
            this.list.addAll(list);
        }

        @Override
        public int getCount() {
            return list == null ?0:list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        // Returns the first run of digits in the string
        private String extractDigits(String string){
            String src = "";
            // Null or empty input returns an empty string, which Float.valueOf rejects, so the
            // score falls back to 0.
            if(TextUtils.isEmpty(string))
                return src;
            boolean hasMeetDigit = false;
            for(int i =0;i< string.length();i++){
                char c = string.charAt(i);
                if(!(c >='0'&&c<='9')){
                    if(hasMeetDigit)
                        break;
                }else{
                    // c - '0' gives the digit's int value, and String.valueOf turns it back into
                    // the same digit character. For "No.12 of 30" the leading non-digits are
                    // skipped, "1" and "2" are appended, and the space stops the loop, giving
                    // "12".
                    src += String.valueOf(c-'0');
                    hasMeetDigit = true;
                }
            }
            return src;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View retv = null;
            retv = LayoutInflater.from(mContext).inflate(R.layout.rl_show_open_main_item, null);
            Panel.MainPanel item = list.get(position);
            TextView subTitle = (TextView) retv.findViewById(R.id.subTitle);
            subTitle.setText(item.subTitle);

            TextView rank = (TextView) retv.findViewById(R.id.rank);
            rank.setText(item.rank);

            TextView value = (TextView) retv.findViewById(R.id.value);
            value.setText(item.value);

            ImageView userPic = (ImageView) retv.findViewById(R.id.userPic);
            GradientCircleView scroreView = (GradientCircleView) retv.findViewById(R.id.view_score);
            try{
                // The ring score comes from the digits in the rank text. A rank with no digits
                // throws NumberFormatException and shows 0.
                scroreView.setScore(Float.valueOf(extractDigits(item.rank)));
            }catch (java.lang.NumberFormatException e){
                scroreView.setScore(0);
            }


            {
                // Every page shows the signed-in user's avatar, not anything taken from the
                // MainPanel item.
                DrawableRequestBuilder request = Glide.with(mContext).load(SessionHelper.getCurrentUser(mContext).getAvatar());
                request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(mContext).getBitmapPool()));
                request.placeholder(R.drawable.default_avatar_l);
                request.into(userPic);//加载图片
            }

            // The page must be added to the container and returned as itself, because
            // isViewFromObject matches a page to the returned object by identity.
            container.addView(retv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return retv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
