/*
 * Declares the abstract binding for the meeting-approval layout. Eight views, handed in by a
 * subclass's constructor, are held in public final fields. The click listener is kept in a
 * protected field, which the subclass's setClickListener fills and its binding pass applies.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class MeetingApprovalBinding extends ViewDataBinding {

    public final android.widget.LinearLayout layoutBack;
    protected android.view.View.OnClickListener mClickListener;
    public final android.widget.RelativeLayout layoutTitleVisit;
    /**
     * Each view argument lands in the field on its matching assignment line, not by parameter
     * name, so the subclass must pass views in exactly this order.
     */
    protected MeetingApprovalBinding(Object _bindingComponent
        , View _root
        , int _localFieldCount
        , android.widget.LinearLayout ivToolbarLeft
        , android.widget.RelativeLayout layoutYmd
        , android.support.design.widget.TabLayout layoutHmPicker
        , com.dorsario.component.views.AppTitleBar titlebar
        , android.widget.RelativeLayout ivCalendarDown
        , android.widget.TextView tvVisitLayout
        , android.widget.TextView tvVisitTime
        , com.dorsario.lock.service.view.NoScrollViewPager vpMeetingApproval
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBack = ivToolbarLeft;
        this.layoutTitleVisit = layoutYmd;
        this.tabLayout = layoutHmPicker;
        this.titlebar = titlebar;
        this.layoutVisitTime = ivCalendarDown;
        this.tvVisitLayout = tvVisitLayout;
        this.tvVisitTime = tvVisitTime;
        this.vpApproval = vpMeetingApproval;
    }

    public final android.support.design.widget.TabLayout tabLayout;
    public final com.dorsario.component.views.AppTitleBar titlebar;
    public final android.widget.RelativeLayout layoutVisitTime;
    public final android.widget.TextView tvVisitLayout;
    public final android.widget.TextView tvVisitTime;
    public final com.dorsario.lock.service.view.NoScrollViewPager vpApproval;

    public abstract void setClickListener(android.view.View.OnClickListener ClickListener);
}
