package com.calrovia.ble.bean;

public class I {
}
