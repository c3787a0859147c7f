package device.settings.api;

public class HintMessageDialog {
}
