package com.dorsario.lock.library.report;

import android.os.Parcelable;

import java.util.List;

/**
 * report 适配类
 */
public interface ReportAdapter<T extends Parcelable> {

    /**
     * 检查执行上传操作的条件是否满足
     */
    boolean isDue(long lastReportTimestamp, int currentNetworkType);

    /**
     * 从本地删除上传结果
     */
    void delete(List<T> data);

    /**
     * 上传多份 data
     */
    boolean upload(List<T> data);

    /**
     * 从本地加载多份 data
     */
    List<T> load(int limit);

    /**
     * 从本地加载未处理的上传记录
     */
    List<T> loadPending();

    /**
     * 从本地加载所有上传记录
     */
    List<T> loadAll();

    /**
     * 保存本地
     */
    void add(T data);

    /**
     * 是否全量上传
     */
    boolean isFullUpload();
}
