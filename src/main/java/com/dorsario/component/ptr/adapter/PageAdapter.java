/*
 * An adapter fed by paged results: addPage appends a page, and setPage replaces all data with one
 * page.
 */
package com.dorsario.component.ptr.adapter;

import android.widget.Adapter;

public interface PageAdapter<T> extends Adapter{

    void addPage(PageResult<T> page);

    void setPage(PageResult<T> data);

    boolean isDataEmpty();

}
