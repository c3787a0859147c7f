package com.calrovia.ble.a.f;

public class d_2 {
}
