package device.settings.api.uuid.channel;

public class ConnectionChannel {
}
