/*
 * One row of labels: the items shown side by side and the pixel height that the row's container is
 * given.
 */
package com.dorsario.lock.user.integral.label;

import com.dorsario.lock.user.integral.bean.UserLabelBean;

import java.util.ArrayList;

/**
 * 标签行
 */
public class LabelRow {

    public int lineHeight;
    public ArrayList<UserLabelBean> labelItems = new ArrayList<>();

    @Override
    public String toString() {
        return " lineHeight = " + lineHeight + " labelItems = " + labelItems.size();
    }
}
