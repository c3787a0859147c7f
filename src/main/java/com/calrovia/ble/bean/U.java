package com.calrovia.ble.bean;

public class U {
}
