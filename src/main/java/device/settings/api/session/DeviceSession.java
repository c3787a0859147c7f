package device.settings.api.session;

public class DeviceSession {
}
