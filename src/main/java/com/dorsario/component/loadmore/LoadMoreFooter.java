/*
 * Callbacks a footer implements to display loading, error, end and tap-to-load states.
 */
package com.dorsario.component.loadmore;

public interface LoadMoreFooter {

    void showLoading(LoadMoreState status);

    void showError(LoadMoreState status, int errorCode, String errorMessage);

    void showEndState(LoadMoreState status, boolean isComplete, boolean showManual);

    void showClickToLoad(LoadMoreState status);

}
