package com.calrovia.ble.b.d;

/**
 * The steps a device connection goes through after its services are discovered.
 */
public enum WorkflowStep {
    FREE,
    READ_DEVICE_INFO,
    SET_INDICATE_FOR_CHARACTERISTICS,
    RECEIVE_AUTH,
    RECEIVE_INIT,
    WRITE_START_MEASURE_COMMAND_TO_DEVICE,
    PROCESSING_UPLOADED_RESULTS,
    DISCONNECT
}
