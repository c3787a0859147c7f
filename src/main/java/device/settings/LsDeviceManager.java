package device.settings;

public class LsDeviceManager {
}
