package lib.device.ble;

public class HintMessageDialog {
}
