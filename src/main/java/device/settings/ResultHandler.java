package device.settings;

public class ResultHandler {
}
