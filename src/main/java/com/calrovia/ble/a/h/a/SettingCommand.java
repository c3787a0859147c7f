package com.calrovia.ble.a.h.a;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * A setting command for one band: the packet, the band's mac and the setting's profile.
 */
public class SettingCommand {
    private byte[] packet;
    private String mac;
    private PacketProfile profile;

    public void setPacket(byte[] packet) {
        this.packet = packet;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setProfile(PacketProfile profile) {
        this.profile = profile;
    }

    public byte[] getPacket() {
        return packet;
    }

    public String getMac() {
        return mac;
    }

    public PacketProfile getProfile() {
        return profile;
    }
}
