/*
 * Gson-mapped page of visit rows: paging counters and first/last flags read from the capitalised
 * JSON keys, plus the DataList rows; total, page size and page index are private and have no
 * accessors.
 */
package com.dorsario.lock.service.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VistorList {
    @SerializedName("Total")
    private int total;
    @SerializedName("PageSize")
    private int pageSize;
    @SerializedName("PageIndex")
    private int pageIndex;
    @SerializedName("IsFirstPage")
    public boolean isFirstPage;
    @SerializedName("IsLastPage")
    public boolean isLastPage;
    @SerializedName("PageTotal")
    public int pageTotal;
    @SerializedName("DataList")
    public List<VistorItem> DataList;
}
