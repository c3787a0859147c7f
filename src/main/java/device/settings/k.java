package device.settings;

public class k {
}
