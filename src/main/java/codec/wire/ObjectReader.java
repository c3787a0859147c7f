/*
 * Decodes one MessagePack value per read call, choosing the case by its first byte. It recurses
 * for array elements and map entries, so a whole nested value is consumed before read returns.
 * Lengths come either from the type byte itself or from the bytes after it. Unknown type bytes,
 * and extension types other than xa.DATE_EXT, throw ck.
 */
package codec.wire;

import com.alibaba.wukong.auth.ck;
import com.alibaba.wukong.auth.xa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one value in the format ObjectWriter writes (MessagePack). Maps come back as
 * LinkedHashMap, arrays as ArrayList, binary as byte[], integers as Integer or Long (whichever
 * holds them), the date extension as Date. ValueConverter then shapes the result.
 */
public class ObjectReader {
    private final xa input;

    public ObjectReader(xa input) {
        this.input = input;
    }

    public Object read() throws IOException {
        int b = input.readUnsignedByte();
        // Positive fixint: bytes 0x00 to 0x7f are the value itself, so 0x05 gives 5.
        if (b <= 0x7f) {
            return b;
        }
        if (b >= 0xe0) {
            // Negative fixint: the byte cast sign-extends, so 0xff gives -1 and 0xe0 gives -32.
            return (int) (byte) b;
        }
        if ((b & 0xf0) == 0x80) {
            // Fixmap and fixarray keep the count in the low four bits, so 0x82 is a two-entry map.
            // Fixstr keeps the byte length in the low five bits, so 0xa3 is a three-byte string.
            return readMap(b & 0x0f);
        }
        if ((b & 0xf0) == 0x90) {
            return readArray(b & 0x0f);
        }
        if ((b & 0xe0) == 0xa0) {
            return readString(b & 0x1f);
        }
        switch (b) {
            case 0xc0:
                return null;
            case 0xc2:
                return Boolean.FALSE;
            case 0xc3:
                return Boolean.TRUE;
            case 0xc4:
                return input.readBytes(input.readUnsignedByte());
            case 0xc5:
                return input.readBytes(input.readUnsignedShort());
            case 0xc6:
                return input.readBytes(input.readInt());
            case 0xca:
                return input.readFloat();
            case 0xcb:
                return input.readDouble();
            case 0xcc:
                return input.readUnsignedByte();
            case 0xcd:
                return input.readUnsignedShort();
            case 0xce:
                // Masks the 32-bit read to an unsigned value: 0xffffffff becomes 4294967295 and
                // stays a Long, while 0x7fffffff fits and returns as an Integer.
                return narrow(input.readInt() & 0xffffffffL);
            case 0xcf:
            case 0xd3:
                return narrow(input.readLong());
            case 0xd0:
                return (int) input.readByte();
            case 0xd1:
                return (int) input.readShort();
            case 0xd2:
                return input.readInt();
            case 0xd7: {
                // The 8-byte extension holds a type byte followed by a long, which is taken as
                // epoch milliseconds.
                int type = input.readByte();
                long value = input.readLong();
                if (type == xa.DATE_EXT) {
                    return new Date(value);
                }
                throw new ck("unknown extension type:" + type);
            }
            case 0xd9:
                return readString(input.readUnsignedByte());
            case 0xda:
                return readString(input.readUnsignedShort());
            case 0xdb:
                return readString(input.readInt());
            case 0xdc:
                return readArray(input.readUnsignedShort());
            case 0xdd:
                return readArray(input.readInt());
            case 0xde:
                return readMap(input.readUnsignedShort());
            case 0xdf:
                return readMap(input.readInt());
            default:
                throw new ck("unknown type byte:" + b);
        }
    }

    private static Object narrow(long v) {
        // Values within int range come back as Integer, and all others as Long.
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            return (int) v;
        }
        return v;
    }

    private String readString(int len) throws IOException {
        return new String(input.readBytes(len), "UTF-8");
    }

    private List<Object> readArray(int len) throws IOException {
        List<Object> list = new ArrayList<Object>(len);
        for (int i = 0; i < len; i++) {
            list.add(read());
        }
        return list;
    }

    private Map<Object, Object> readMap(int len) throws IOException {
        // LinkedHashMap keeps the entries in wire order. Each key is read before its value, and a
        // repeated key keeps its first position but takes the later value.
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < len; i++) {
            Object key = read();
            map.put(key, read());
        }
        return map;
    }
}
