package com.dorsario.lock.key.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 数据列表
 */
public class DataListBean<T> {

    /**
     * 数据列表
     */
    @SerializedName("DataList")
    public ArrayList<T> DataList;
}
