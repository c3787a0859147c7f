package com.calrovia.ble.bean;

public class MeasureData2 {
}
