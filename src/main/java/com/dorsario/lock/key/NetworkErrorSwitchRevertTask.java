/*
 * Runnable for a failed network toggle on the house screen: it shows the network-unavailable toast
 * and puts the item's switch back.
 */
package com.dorsario.lock.key;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.views.CommonListItemView;
import com.dorsario.tjjrj.R;

class NetworkErrorSwitchRevertTask implements Runnable {
    final KeyControlHouseFragment fragment;
    final CommonListItemView itemView;
    final boolean enabled;

    NetworkErrorSwitchRevertTask(KeyControlHouseFragment fragment, CommonListItemView itemView, boolean enabled) {
        this.fragment = fragment;
        this.itemView = itemView;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        ToastUtil.show(fragment.getString(R.string.network_is_not_available_please_try_again_later),
                fragment.getActivity());
        // Sets the switch to the opposite of enabled: with enabled true the switch ends unchecked,
        // and with false it ends checked.
        itemView.getSwitch().setChecked(!enabled);
    }
}
