package device.settings;

public class HintMessageDialog {
}
