package com.calrovia.ble.bean;

public class c_2 {
}
