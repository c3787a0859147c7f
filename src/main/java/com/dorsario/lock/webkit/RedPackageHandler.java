/*
 * Bridge handler that runs the inherited empty handling and then finishes the activity that hosts
 * the given fragment.
 */
package com.dorsario.lock.webkit;

class RedPackageHandler extends DefaultMessageHandler {
    final RedPackageFragment fragment;

    RedPackageHandler(RedPackageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        super.handle(data, responseCallback);
        fragment.getActivity().finish();
    }
}
