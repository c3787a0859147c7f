package com.calrovia.ble.core.profile;

public class UserInfoUpdater {
}
