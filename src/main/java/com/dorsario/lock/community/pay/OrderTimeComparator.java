/*
 * Sorts history entries newest first by comparing AddTime in reverse.
 */
package com.dorsario.lock.community.pay;

import com.dorsario.lock.community.pay.bean.OrderHistoryBean;

import java.util.Comparator;

class OrderTimeComparator implements Comparator<OrderHistoryBean> {
    final TelOrderHistoryFragment fragment;

    OrderTimeComparator(TelOrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(OrderHistoryBean orderHistoryBean, OrderHistoryBean t1) {
        // Subtracting the first entry's time from the second's puts larger AddTime values ahead,
        // e.g. 200 − 100 = 100 ranks t1 first.
        return (int)(t1.AddTime - orderHistoryBean.AddTime);
    }
}
