package device.settings.packet;

public class PacketEncoder {
}
