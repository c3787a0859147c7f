/*
 * Shows a landlord's buildings as expandable groups, each holding that building's tenants, and
 * opens a tenant's bill list when a child row is tapped. The village id and name arrive as
 * fragment arguments written by start. Both requestRefreshData and requestPage send one
 * getOwnerTenants request with that id and the current session phone. showBuildings wraps each
 * returned building into a NamedItem (house name, the building kept as tag, its tenants as items)
 * and hands the list to onDataLoaded. The inner adapter draws group headers with an
 * expand/collapse toggle, and draws child rows through a view holder that also loads a
 * circle-cropped avatar.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.dsq.bean.DsqBuildDataBean;
import com.dorsario.lock.dsq.bean.DsqTenantBean;
import com.dorsario.lock.dsq.tenant.TenantBillListFragment;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * A simple fragment to show a expandable list view. The group item as building,and child item
 * as tenant in corresponding building.When selected any tenant item will jump to
 * {@link com.dorsario.lock.dsq.tenant.TenantBillListFragment} shows the specified bill lits.
 *
 */
public class DsqLandlordBillManageFrament extends PullToRefreshExpandListFragment<NamedItem<DsqTenantBean>>
        implements ExpandableListView.OnChildClickListener{
    private String mVillageId;
    private String mVillageName;

    /**
     * Converts the server's building page into list groups. The building bean is stored in tag so
     * that onChildClick can cast it back and pass it on with the tenant.
     */
    private void showBuildings(PageResult<DsqBuildDataBean> buildings) {
        ArrayList<NamedItem<DsqTenantBean>> datas = new ArrayList<>();
        for (DsqBuildDataBean dataBean : buildings.dataList) {
            NamedItem<DsqTenantBean> item = new NamedItem<>();
            item.dataList = new ArrayList<>();
            item.name = dataBean.HouseName;
            item.tag = dataBean;
            item.dataList.addAll(dataBean.Tenants);
            datas.add(item);
        }
        // A fresh PageResult is built with only dataList set, so no other field of the server
        // result reaches onDataLoaded.
        PageResult<NamedItem<DsqTenantBean>> tmp = new PageResult<>();
        tmp.dataList = datas;
        onDataLoaded(tmp);
    }

    /**
     * The village id goes under "extra.key_bean" and the village name under "extra_room"; onCreate
     * reads these same keys back. The page opens with the title "账单管理" in a new task.
     */
    public static void start(BaseFragment fragment,String villageId,String villRidage) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.key_bean",villageId);
        bundle.putString("extra_room",villRidage);
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getActivity(),"账单管理",
                bundle,DsqLandlordBillManageFrament.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.getActivity().startActivity(intent);
    }


    @Override
    protected PageAdapter createAdapter(Context context) {
        // The cast requires the view returned by createListView to be a
        // PinnedHeaderExpandableListView.
        return new BuildingTenantAdapter((PinnedHeaderExpandableListView)getListView(),context);
    }

    @Override
    protected void requestRefreshData(int page) {

        // Every refresh asks for the given page index with a null last id and a page size of 0.
        requestPage(null,0,page);
    }


	/** Opens the bill list of the clicked tenant.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group is a NamedItem built in showBuildings, so its tag is the DsqBuildDataBean of
        // the tapped tenant's building. Returning true marks the click as handled.
        NamedItem<DsqTenantBean> builds = (NamedItem<DsqTenantBean>) getListAdapter().getGroup(groupPosition);
        TenantBillListFragment.start(this, (DsqTenantBean) getListAdapter().getChild(groupPosition,childPosition),
                (DsqBuildDataBean)builds.tag,mVillageId);
        Log.d("BaseFragment","onChildClick: ");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment is expected to be opened through
        // start.
        mVillageId = getArguments().getString("extra.key_bean");
        mVillageName = getArguments().getString("extra_room");
    }

    @Override
    protected ExpandableListView createListView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the layout file's root are not
        // applied.
        ExpandableListView expandableListView = (ExpandableListView)inflater.inflate(R.layout.dsq_common_expandable_listview,null);
        expandableListView.setId(android.R.id.list);
        return expandableListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "历史账单" button opens the history page for the same village. Its text size is given in
        // pixels read from a dp dimension, so it follows screen density.
        getTitleBar().addTextButton("历史账单", v -> {
            DsqHistoryBillFragment.start(getContext(), mVillageName, mVillageId);
        }).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.length_16dp));
        ExpandableListView expandableListView = getListView();
        // All built-in dividers are removed; separators come from the top and bottom line views
        // that bindDataWithDivider shows or hides per row.
        expandableListView.setChildDivider(null);
        expandableListView.setDivider(null);
        expandableListView.setDividerHeight(0);
        expandableListView.setOnChildClickListener(this);
        // The empty/error view is pushed down 96dp, converted to pixels for this screen.
        getEmptyView().setErrorMarginTop(DensityUtil.dip2px(getActivity(),96));
    }

    @Override
    protected void requestPage(String lastId, int pageSize, int pageIndex) {
        // Success goes through showBuildings into onDataLoaded, and failure goes to
        // handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi().getOwnerTenants(mVillageId,SessionHelper.getCurrentPhone(getContext()),
                pageSize, pageIndex),(PageResult<DsqBuildDataBean> dataBeanPageResult) -> {
            showBuildings(dataBeanPageResult);
        }, this::handleLoadError);
    }


    private class BuildingTenantAdapter extends GroupedExpandableAdapter<DsqTenantBean> {
        private Transformation<Bitmap> transformation;

        public BuildingTenantAdapter(PinnedHeaderExpandableListView expandableListView, Context context) {
            super(expandableListView, context);
            // One circle-crop transformation backed by Glide's bitmap pool is created per adapter
            // and shared by every tenant row.
            transformation = new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool());
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View v = null;
            // A recycled header is reused only if its tag equals this group's position as a
            // string; otherwise a new one is inflated and tagged. Example: a header made for group
            // 2 carries the tag "2", so when it is offered for group 3 it is dropped and a new
            // header is created.
            if (convertView == null
                    || !String.valueOf(groupPosition)
           		.equals(convertView.getTag())
                    || convertView.getTag() == null) {
                v = createGroupView();
                v.setTag(String.valueOf(groupPosition));
            } else {
                v = convertView;
            } 
            bindGroupView(v, groupPosition);
            return v;
        }

        @Override
        protected View createChildView(ViewGroup parent) {
           // The holder is stored as the view's tag so that bindChildView can get it back on
           // reuse.
           TenantViewHolder tenantViewHolder = new  TenantViewHolder();
            View view = tenantViewHolder.createView(mInflater,parent);
            view.setTag(tenantViewHolder);
            return view;
        }

        @Override
        protected View createGroupView() {
            return mInflater.inflate(R.layout.dsq_section_group_header, null);
        }

        @Override
        protected void bindGroupView(View view, int groupPosition) {
            TextView textView =  view.findViewById(R.id.name);
            TextView numTV = view.findViewById(R.id.num);
            TextView scope = view.findViewById(R.id.scope);
            LinearLayout linearLayout = view.findViewById(R.id.dsq_group_rel);
            // The header shows the building name and "租客 : " followed by the number of tenants in
            // the group.
            textView.setText(groups.get(groupPosition).getName());
            numTV.setText("租客 : "+groups.get(groupPosition).getItems().size());
            NamedItem<DsqTenantBean> namedItem = (NamedItem<DsqTenantBean>) getListAdapter().getGroup(groupPosition);
            // In effect the condition holds when the group and its item list are non-null and the
            // list is non-empty. An expanded group gets "收起" with dsq_exp_shape and a collapsed
            // one gets "展开" with dsq_exp_group_shape. A group with no tenants is forced collapsed.
            if (namedItem != null&&namedItem.getItems()!= null&&(namedItem.getItems()==null||!namedItem.getItems().isEmpty())){
                if (getListView().isGroupExpanded(groupPosition)) {
                    scope.setText("收起");
                    linearLayout.setBackgroundResource(R.drawable.dsq_exp_shape);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.dsq_exp_group_shape);
                    scope.setText("展开");
                }
            }else {
                scope.setText("展开");
                linearLayout.setBackgroundResource(R.drawable.dsq_exp_group_shape);
                getListView().collapseGroup(groupPosition);
            }
            // Expanding and collapsing is driven by this text's click listener, which is replaced
            // on every bind. It flips the group's state and swaps the label and background to
            // match, while an empty group is kept collapsed.
            scope.setOnClickListener(v->{
                if (namedItem != null&&namedItem.getItems()!= null&&!namedItem.getItems().isEmpty()){
                    if (getListView().isGroupExpanded(groupPosition)) {
                        scope.setText("展开");
                        getListView().collapseGroup(groupPosition);
                        linearLayout.setBackgroundResource(R.drawable.dsq_exp_group_shape);
                    } else {
                        scope.setText("收起");
                        linearLayout.setBackgroundResource(R.drawable.dsq_exp_shape);
                        getListView().expandGroup(groupPosition);
                    }
                }else {
                    scope.setText("展开");
                    linearLayout.setBackgroundResource(R.drawable.dsq_exp_group_shape);
                    getListView().collapseGroup(groupPosition);
                }
            });
        }

        @Override
        public View getHeaderView(int section) {
            // No pinned header view is supplied, and onHeaderUpdated below does nothing.
            return null;
        }

        @Override
        protected void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {

            DsqTenantBean dsqTenantBean = (DsqTenantBean) getChild(groupPosition,childPosition);
            TenantViewHolder holder = (TenantViewHolder)view.getTag();
            holder.bindDataWithDivider(dsqTenantBean,childPosition,transformation,isLastChild);
        }

        @Override
        public void onHeaderUpdated(View header, int section) {

        }

        class TenantViewHolder extends CellBinder<DsqTenantBean> {
            protected ImageView avatarView;
            protected TextView mUserName;
            protected TextView mContent;
            private View bottomLineView;
            /**
             * Fills the fields that bind and bindDataWithDivider use, so it must run first;
             * createView calls it right after inflating.
             */
            protected void bindViews(View cellRoot){
                 avatarView = cellRoot.findViewById(R.id.iv_avatar);
                 mUserName = cellRoot.findViewById(R.id.tv);
                 mContent = cellRoot.findViewById(R.id.tv_phone);
                bottomLineView = cellRoot.findViewById(R.id.view_line);
                topLineView = cellRoot.findViewById(R.id.view_line_top);
                childContainer = (LinearLayout) cellRoot.findViewById(R.id.dsq_child_rel);
            }

            private View topLineView;
            private View childContainer;
            @Override
            public View createView(LayoutInflater inflater, ViewGroup container) {
                View cellRoot = inflater.inflate(R.layout.dsq_item_recommend_user,null);
                bindViews(cellRoot);
                return cellRoot;
            }

            @Override
            public void bind(DsqTenantBean data, int position,Transformation<Bitmap> transformation){
                mUserName.setText(data.Name);
                DrawableRequestBuilder<String> requestBuilder = Glide.with(avatarView.getContext())
                                    .load(data.PhotoUrl);
                requestBuilder.bitmapTransform(transformation);
                requestBuilder.placeholder(R.drawable.dsq_img_avatar_default);
                requestBuilder.error(R.drawable.dsq_img_avatar_default);
                requestBuilder.into(avatarView);
                mContent.setText(data.ContactPhoneNum);
            }

            /**
             * Draws the row's separators and the rounded background by position. Example: with
             * three tenants, row 0 shows its top line and row 2 hides its bottom line and gets
             * dsq_exp_group_shape. A single tenant shows its top line and hides its bottom line.
             */
            public void bindDataWithDivider(DsqTenantBean data, int position,  Transformation<Bitmap> transformation,boolean isLastChild) {
                bind(data,position,transformation);
                bottomLineView.setVisibility( isLastChild? View.GONE : View.VISIBLE);
                topLineView.setVisibility( position == 0? View.VISIBLE : View.GONE);
                if (isLastChild){
                    childContainer.setBackgroundResource(R.drawable.dsq_exp_group_shape);
                }else {
                    childContainer.setBackgroundResource(R.drawable.dsq_exp_shape);
                }
            }

        }

    }
}
