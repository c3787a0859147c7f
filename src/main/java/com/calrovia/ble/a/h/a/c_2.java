package com.calrovia.ble.a.h.a;

public class c_2 {
}
