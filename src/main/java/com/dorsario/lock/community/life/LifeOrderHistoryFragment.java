/*
 * Lists utility payment orders on top of the shared order history base, and adds a three-option
 * filter shown in a popup from the title bar. The current filter is kept in filterType and sent
 * with every page request; picking the option that is already selected resets it to "0". The list
 * refreshes from the start when either of two bus events arrives, including the one GoPayFragment
 * posts when it closes. Tapping an order fetches its details and opens the detail screen.
 */
package com.dorsario.lock.community.life;

import com.dorsario.component.bean.ApiResponse;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.creator.BaseLifePayBeanCreator;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import rx.Observable;

public class LifeOrderHistoryFragment extends TelOrderHistoryFragment {
    /**
     * Opens with empty arguments; GoPayFragment calls it after a cancelled or invalid payment.
     */
    public static void start(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.payment_bill), args, LifeOrderHistoryFragment.class));
    }
    private PopupWindow popupWindow;
    /**
     * Null until the first selection, so no option is marked the first time the popup opens; after
     * that it holds a popup tag or "0".
     */
    private String filterType;

    @Override
    protected void groupByDate(PagedListItem<OrderHistoryBean> orderResult) {
        super.groupByDate(orderResult);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title button switches between two labels; dismissing the popup in any way restores
        // the first one.
        getTitleBar().setRightTextButton("筛选", v -> {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            popupWindow = pop();
            popupWindow.setOnDismissListener(() -> {//popubwindow 隐藏的监听
                ((TextView) v).setText("筛选");
            });
            // On API 24 and above, the popup is placed below the title bar at the top of the
            // visible frame plus the title bar's height; older versions anchor it as a drop-down.
            if (Build.VERSION.SDK_INT >= 24) {
                popupWindow.showAtLocation((View) getTitleBar().getParent(), Gravity.TOP, 0, (getTitleBar().getHeight() + rect.top));
            } else {
                popupWindow.showAsDropDown(getTitleBar());
            }
            ((TextView) v).setText("取消");
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events trigger a full refresh from the first page.
        subscribeEvent(BaseLifePayBeanCreator.class, o -> {
            requestRefresh(true);
        });
        subscribeEvent(AdvertBeanCreator.class, o -> {
            requestRefresh(true);
        });
    }

    @Override
    protected void requestPage(String type, int page, int pageSize) {
        // The page and pageSize values are not forwarded: each call requests the history for the
        // current filter and type, then groups the results by date.
        sendRequest(ApiClient.getInstance().getPaymentApi().getOrderHistory(filterType, type), this::groupByDate, this::handleLoadError);
    }

    //PopupWindow布局
    private PopupWindow pop() {
        // A new popup is built on every open. Any option whose tag equals filterType starts
        // selected with white text. Tags are read with toString, so every option needs a tag.
        View v1 = LayoutInflater.from(getContext()).inflate(R.layout.life_history_pop, null);
        TextView tv_1 = (TextView) v1.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) v1.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) v1.findViewById(R.id.tv_3);
        tv_1.setOnClickListener(v -> onFilterSelected((TextView) v));
        tv_2.setOnClickListener(v -> onFilterSelected((TextView) v));
        tv_3.setOnClickListener(v -> onFilterSelected((TextView) v));
        if (TextUtils.equals(filterType, v1.findViewById(R.id.tv_1).getTag().toString())) {
            tv_1.setSelected(true);
            tv_1.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_1.setSelected(false);
        }
        if (TextUtils.equals(filterType, v1.findViewById(R.id.tv_2).getTag().toString())) {
            tv_2.setSelected(true);
            tv_2.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_2.setSelected(false);
        }
        if (TextUtils.equals(filterType, v1.findViewById(R.id.tv_3).getTag().toString())) {
            tv_3.setSelected(true);
            tv_3.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_3.setSelected(false);
        }

        if (Build.VERSION.SDK_INT >= 24) {//For 7.0
            // Fixed height of 1600 pixels on API 24 and above, full height below that.
            popupWindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, 1600, true);
        } else {
            popupWindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//消除外部背景

        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
        return popupWindow;
    }
    //筛选
    private void onFilterSelected(TextView v) {
        // Dismisses first, then toggles: a tag equal to the current filter resets it to "0", and a
        // different tag becomes the new filter. In either case the list reloads from the start.
        popupWindow.dismiss();
        if (TextUtils.equals((String) v.getTag(), filterType)) {
            v.setSelected(false);
            v.setTextColor(Color.parseColor("#76AAFC"));
            filterType = "0";
        } else {
            filterType = (String) v.getTag();
            v.setSelected(true);
            v.setTextColor(Color.parseColor("#FFFFFF"));
        }
        requestRefresh(true);
    }

    //主Item
    @Override
    protected void bindOrderItem(OrderHistoryBean bean, View orderItem) {
        super.bindOrderItem(bean, orderItem);

        TextView type_tv = (TextView) orderItem.findViewById(R.id.type_tv);
        type_tv.setText(bean.getTypeName());

        // The detail request is built when the row is bound but is only subscribed when the row is
        // tapped; a failure is handled the same way as a list load error.
        Observable<ApiResponse<OrderDetailBean>> observable = ApiClient.getInstance().getPaymentApi().getYjfOrderDetail(bean.OrderNo);
        orderItem.setOnClickListener(v -> {
            showWaitingProgress();
            sendRequest(observable, bills -> {
                dismissProgress();
                PaymentDetailsFragment.launch(getContext(), bills);
            }, error -> {
                dismissProgress();
                handleLoadError(error);
            });
        });
    }
}
