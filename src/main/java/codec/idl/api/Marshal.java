package codec.idl.api;

import codec.wire.WireMessage;

import com.alibaba.wukong.auth.ka;
import com.alibaba.wukong.auth.na;

/**
 * An IDL model for the binary codec. Models that do not take their fields themselves get them set
 * by field id through their @FieldId fields.
 */
public interface Marshal extends WireMessage {
    @Override
    default void setField(int fieldNumber, Object value) {
        ka field = na.a(getClass()).a(fieldNumber);
        if (field != null) {
            try {
                field.BAb.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
