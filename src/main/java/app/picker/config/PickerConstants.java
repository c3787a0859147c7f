/*
 * Supplies the default picker type, Type.ALL, which PickerConfig reads.
 */
package app.picker.config;

import com.dorsario.component.pickerview.data.Type;

public class PickerConstants {
    public static final Type TYPE = Type.ALL;
}
