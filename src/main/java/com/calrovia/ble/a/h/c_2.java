package com.calrovia.ble.a.h;

public class c_2 {
}
