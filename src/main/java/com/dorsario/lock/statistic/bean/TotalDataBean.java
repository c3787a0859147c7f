/*
 * Wraps the top-level JSON "Datalist" array. Each entry has a title plus separate Panel data for
 * the week, month and year periods.
 */
package com.dorsario.lock.statistic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TotalDataBean {

  public class SingleSegmentPanel implements Serializable {
    private static final long serialVersionUID = -186869229782666920L;

    @SerializedName("month")
    public Panel monthPanel;

    @SerializedName("title")
    public String title;

    @SerializedName("week")
    public Panel weekPanel;

    @SerializedName("year")
    public Panel yearPanel;
  }

  /**
   * Each element covers one segment, and its three period panels are picked by the lowercase keys
   * above.
   */
  @SerializedName("Datalist")
  public List<SingleSegmentPanel> dataList;
}
