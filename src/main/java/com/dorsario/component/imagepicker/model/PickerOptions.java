/*
 * Selection settings, defaulting to a single image without multi-select.
 */
package com.dorsario.component.imagepicker.model;

public class PickerOptions {
    public boolean multiSelect = false;
    public int maxCount = 1;
}
