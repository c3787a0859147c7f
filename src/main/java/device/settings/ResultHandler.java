package device.settings;

/**
 * The outcome of a setting pushed to a band: onSuccess once it was written, onFailure(code) with
 * -2 not initialised, 1 no device or data, 3 not connected.
 */
public abstract class ResultHandler extends RequestCallback {
}
