/*
 * Turns the value a band sends into a phone command.
 */
package com.calrovia.ble.bean.constant;

/**
 * Commands a band sends to control the phone.
 */
public enum RemoteControlCmd {
    Unknown(0),
    TakePhoto(1),
    PlayMusic(2),
    PauseMusic(3),
    NextSong(4),
    PreviousSong(5),
    FindPhone(6);

    private final int value;

    RemoteControlCmd(int value) {
        this.value = value;
    }

    public static RemoteControlCmd getRemoteControlCmd(int value) {
        // A linear search of values(): 1 to 6 find their command, and anything else, such as 9,
        // returns Unknown.
        for (RemoteControlCmd cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return Unknown;
    }
}
