/*
 * Adds the server's IsLastPage flag to a PageResult, so hasNext reports a further page whenever
 * that flag is false.
 */
package com.dorsario.lock.util2;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.ptr.adapter.PageResult;

public class PagedListItem<T> extends PageResult<T> {
    @SerializedName("IsLastPage")
    public boolean isLastPage ;

    @Override
    public boolean hasNext() {
        return !isLastPage;
    }
}
