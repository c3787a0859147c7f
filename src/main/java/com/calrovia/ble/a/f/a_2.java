package com.calrovia.ble.a.f;

public class a_2 {
}
