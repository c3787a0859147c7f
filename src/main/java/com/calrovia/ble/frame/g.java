package com.calrovia.ble.frame;

public class g {
}
