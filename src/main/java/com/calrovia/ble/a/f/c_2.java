package com.calrovia.ble.a.f;

public class c_2 {
}
