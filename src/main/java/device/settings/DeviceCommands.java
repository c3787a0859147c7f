/*
 * Declares four setting updates, each aimed at the band with the given MAC address and reporting
 * its outcome through the ResultHandler. The two lists are raw, so their element types are not
 * checked.
 */
package device.settings;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;

import java.util.List;

/**
 * Settings the SDK pushes to a band.
 */
public interface DeviceCommands {
    void updateHeartRateMode(String mac, HeartRateDetectionMode mode, ResultHandler handler);

    void updateRecognitionList(String mac, List modules, ResultHandler handler);

    void updateMessageRemind(String mac, boolean open, MessageType messageType, ResultHandler handler);

    void updateCustomPages(String mac, List pages, ResultHandler handler);
}
