/*
 * Base holder for a swipeable list row built on the daimajia SwipeLayout. Ten views are exposed as
 * public final fields set once by the subclass constructor: the swipe container, its back panel
 * with a remove button, and the name, status, date and amount texts. No variables are declared, so
 * nothing here writes to those views.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

public abstract class SwipeItemBinding extends ViewDataBinding {
    // views
    public final Button btnRemove;
    public final FrameLayout itemLayout;
    public final LinearLayout layoutLeft;
    public final SwipeLayout swipe;
    public final LinearLayout swipeBack;
    public final TextView tvAmount;
    public final TextView tvDate;
    public final TextView tvDateTip;
    public final TextView tvName;
    public final TextView tvStatus;


    /**
     * Parameters follow the field names alphabetically, not the layout order, so a subclass must
     * cast each slot into the matching position.
     */
    protected SwipeItemBinding(Object databindingComponent, View root, int localFieldCount,
                               Button btnRemove, FrameLayout itemLayout, LinearLayout layoutLeft,
                               SwipeLayout swipe, LinearLayout swipeBack,
                               TextView tvAmount, TextView tvDate, TextView tvDateTip,
                               TextView tvName, TextView tvStatus) {
        super(databindingComponent, root, localFieldCount);

        this.btnRemove = btnRemove;
        this.itemLayout = itemLayout;
        this.layoutLeft = layoutLeft;
        this.swipe = swipe;
        this.swipeBack = swipeBack;
        this.tvAmount = tvAmount;
        this.tvDate = tvDate;
        this.tvDateTip = tvDateTip;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
    }

}
