package com.dorsario.lock.service.visitor.cache;

import com.dorsario.lock.service.visitor.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Support class to save global information in visitor section.
 */
public class VisitorCache {

    /** visitor list search keyword */
    public static String keyword;

    /** all location list, visitor data flow */
    public static List<LocationBean> locationList = new ArrayList<>();

    /** locations that user selected, visitor data flow */
    public static List<LocationBean> selectedLocations = new ArrayList<>();

}
