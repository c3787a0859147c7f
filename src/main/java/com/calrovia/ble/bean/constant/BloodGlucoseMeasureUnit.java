package com.calrovia.ble.bean.constant;

/**
 * Units a glucose meter reports in.
 */
public enum BloodGlucoseMeasureUnit {
    KG_PER_L,
    MG_PER_DL;
}
