/*
 * Copies a list of LocationBean objects one by one through clone(). An element whose clone throws
 * CloneNotSupportedException is printed and skipped, so the result can be shorter than the input.
 */
package com.dorsario.lock.service.visitor.util;

import com.dorsario.lock.service.visitor.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {

    public static List<LocationBean> cloneLocations(List<LocationBean> original) {
        List<LocationBean> clones = new ArrayList<>();
        for (LocationBean bean : original) {
            try {
                clones.add((LocationBean) bean.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clones;
    }
}
