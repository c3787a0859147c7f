/*
 * Round-trips two models through the codec that CodecFactory selects for "p", encoding and then
 * decoding into the same class. Fields that were set must return with their values, and unset
 * fields must return null.
 */
package codec.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.wukong.idl.sync.models.SyncRecord;
import com.alibaba.wukong.settings.data.SettingRecord;

import org.junit.Test;

public class CodecFactoryTest {

    @Test
    public void binaryCodecRoundTripsAModelByFieldId() throws Exception {
        SyncRecord record = new SyncRecord();
        record.recordId = 7L;
        // A seq above Integer.MAX_VALUE (2147483647) and a timestamp of -1 check that long values
        // keep their high bits and their sign through the binary form.
        record.seq = 3000000000L;
        record.timestamp = -1L;
        Codec codec = CodecFactory.select("p");

        SyncRecord back = (SyncRecord) codec.decode(codec.encode(record, true), SyncRecord.class);

        assertEquals(Long.valueOf(7), back.recordId);
        assertEquals(Long.valueOf(3000000000L), back.seq);
        assertEquals(Long.valueOf(-1), back.timestamp);
        assertNull(back.expireTime);
    }

    @Test
    public void aModelWithoutSetFieldIsFilledThroughItsFieldIds() throws Exception {
        SettingRecord setting = new SettingRecord();
        setting.moduleName = "door";
        setting.key = "shake";
        setting.effectScope = 2;
        Codec codec = CodecFactory.select("p");

        SettingRecord back = (SettingRecord) codec.decode(codec.encode(setting, true), SettingRecord.class);

        assertEquals("door", back.moduleName);
        assertEquals("shake", back.key);
        // value was never assigned, so it must decode as null rather than as an empty or default
        // value.
        assertNull(back.value);
        assertEquals(Integer.valueOf(2), back.effectScope);
    }
}
