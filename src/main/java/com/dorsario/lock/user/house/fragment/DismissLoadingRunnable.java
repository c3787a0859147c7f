/*
 * Closes the report fragment's popup and then finishes its activity.
 */
package com.dorsario.lock.user.house.fragment;

class DismissLoadingRunnable implements Runnable {
    final ReportFragment fragment;

    DismissLoadingRunnable(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The activity is finished only when the popup exists and is still showing; otherwise
        // nothing happens.
        if (this.fragment.popupWindow != null && this.fragment.popupWindow.isShowing()) {
            this.fragment.popupWindow.dismiss();
            this.fragment.getActivity().finish();
        }
    }
}
