package app.common.ui.helper;

import com.dorsario.component.bean.ApiResponse;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Something that can send an api request and hand the response's data to onSuccess, handling
 * errors itself.
 */
public interface RequestHandler {
    <T> Subscription sendRequest(Observable<ApiResponse<T>> api, Action1<? super T> onSuccess);
}
