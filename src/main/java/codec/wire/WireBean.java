package codec.wire;

/**
 * A value that the binary codec writes field by field, as a map from field id to value.
 */
public interface WireBean {
}
