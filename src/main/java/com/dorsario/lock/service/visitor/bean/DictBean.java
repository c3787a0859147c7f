package com.dorsario.lock.service.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * The visitor dictionaries from GetConfigPair: each maps a code to its label, in display order.
 */
public class DictBean {

    /** Visit types (1 temporary visit, 2 visitor, 3 planned visitor). */
    @SerializedName("VisitTypeList")
    public LinkedHashMap<String, String> visitTypeList;

    /** Visitor types (1 external, 2 internal). */
    @SerializedName("VisitorTypeList")
    public LinkedHashMap<String, String> visitorTypeList;

    /** Visit states of an invitation. */
    @SerializedName("VisitStatusList")
    public LinkedHashMap<String, String> visitStatusList;
}
