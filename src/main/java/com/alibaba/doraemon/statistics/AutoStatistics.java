package com.alibaba.doraemon.statistics;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Page path, page performance and click statistics gathered without calls in each screen.
 */
public interface AutoStatistics {
    /**
     * Chooses the pages that are measured: doFilter(name) true skips the page.
     */
    interface Filter {
        boolean doFilter(String name);
    }

    void addFragmentSwitchedTime(String fragmentName, Long timestamp);

    void addListItemClickStatistics(View listView, String listName, OnClickListener perfListener);

    void addViewClickStatistics(View view, String viewName, OnClickListener perfListener);

    void startPagePathStatistics(Filter filter);

    void startPagePerfStatistics(Filter filter);

    void stopPagePathStatistics();

    void stopPagePerfStatistics();
}
