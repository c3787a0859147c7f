/*
 * Bridge handler that finishes the activity hosting the given fragment when the page calls it; the
 * message data and reply callback are ignored.
 */
package com.dorsario.lock.webkit;

class FinishActivityHandler extends DefaultMessageHandler {
    final BaseWebViewFragment fragment;

    FinishActivityHandler(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(Object data, WVJBWebViewClient.ResponseCallback responseCallback) {
        fragment.getActivity().finish();
    }
}
