package com.calrovia.ble.bean.constant;

/**
 * Band and scale models, read from the device name.
 */
public enum ProductModel {
    Unknown,
    Mambo,
    Mambo2,
    MamboHR,
    MamboMID,
    MamboCall,
    MamboDD,
    MamboWatch,
    Bonbon,
    BonbonC,
    Ziva;
}
