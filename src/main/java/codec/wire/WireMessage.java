package codec.wire;

/**
 * A WireBean that takes its decoded fields through setField, by field id.
 */
public interface WireMessage extends WireBean {
    void setField(int fieldNum, Object value);
}
