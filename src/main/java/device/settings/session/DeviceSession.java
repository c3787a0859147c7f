package device.settings.session;

public class DeviceSession {
}
