/*
 * Abstract holder for a list page's views: an action button, a back icon, a footer, both a
 * ListView and a RecyclerView, a title bar and three labels. Subclasses locate the views and pass
 * them in through the constructor, which stores each in a public final field. They must also
 * implement setClickListener, with mClickListener as the protected slot for that listener.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fields are public so code holding the binding can reach each view without a lookup by id.
 */
public abstract class ListPageBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ListView listView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout titlebar;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView thirdLabel;
    // variables
    @Nullable
    protected OnClickListener mClickListener;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    protected ListPageBaseBinding(Object bindingComponent, View root, int localFieldCount,
            Button actionButton, ImageView backIcon, LinearLayout footerLayout, ListView listView,
            RecyclerView recyclerView, RelativeLayout titlebar, TextView firstLabel,
            TextView secondLabel, TextView thirdLabel) {
        // The observed-field count goes straight to ViewDataBinding; views are only stored here,
        // with no tags cleared and no listeners set.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.backIcon = backIcon;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.recyclerView = recyclerView;
        this.titlebar = titlebar;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }
    
    // ============================================================================================
    // ===================================== Generated Methods ====================================
    // ============================================================================================
    public abstract void setClickListener(@Nullable OnClickListener clickListener);
    
}
