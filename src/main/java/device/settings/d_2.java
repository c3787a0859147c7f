package device.settings;

public class d_2 {
}
