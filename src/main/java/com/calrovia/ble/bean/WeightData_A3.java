package com.calrovia.ble.bean;

public class WeightData_A3 {
}
