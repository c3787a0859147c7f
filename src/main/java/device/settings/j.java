package device.settings;

public class j {
}
