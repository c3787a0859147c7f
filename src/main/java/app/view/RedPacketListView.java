/*
 * Red packet list screen callbacks: a page of packets with its paging info, the same with one
 * separate packet added, or a load error.
 */
package app.view;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;

public interface RedPacketListView {

    //显示红包列表信息
    void showRedPacketList(ArrayList<RedPacketInfo> list, PageInfo pageInfo);
    //显示红包页面
    void showRedPacketPage(ArrayList<RedPacketInfo> list, RedPacketInfo packet, PageInfo pageInfo);

    //显示错误信息
    void showError(String errorCode, String errorMessage);
}
