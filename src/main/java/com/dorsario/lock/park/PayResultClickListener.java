/*
 * Click handler that opens the parking screen and finishes the pay result activity, so back does
 * not return to it.
 */
package com.dorsario.lock.park;

import android.view.View;

class PayResultClickListener
        implements View.OnClickListener {
    final PayResultFragment fragment;

    PayResultClickListener(PayResultFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        ParkingFragment.open(this.fragment.getActivity());
        this.fragment.getActivity().finish();
    }
}
