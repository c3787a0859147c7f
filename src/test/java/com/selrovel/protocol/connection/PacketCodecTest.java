/*
 * Robolectric tests that encode a request with PacketCodec and decode it back, with encoder and
 * decoder both built from the arguments 150, 1000 and 1. One test feeds a decoder all but the last
 * four bytes, then those four. It expects nothing from the first call and the whole message, with
 * its uri, id and body, from the second. The other test encodes a 400-byte body and expects the
 * request to gain a "zip" header of "true", a wire form shorter than the body, and a decoder that
 * restores the original bytes.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    @Test
    public void aMessageSplitAcrossReadsDecodesOnceWhole() throws Exception {
        LwpRequest request = LwpRequest.create("/push/notice");
        request.setBody("gate 3 opened".getBytes());
        byte[] wire = new PacketCodec(150, 1000, 1).encode(request).array();
        // The same reader handles both reads, since the bytes held back from the first call live
        // in its state.
        PacketCodec reader = new PacketCodec(150, 1000, 1);

        // Cutting off the last four bytes leaves the frame incomplete, so the decoder has to wait
        // for more input and return no message.
        List<Message> first = reader.decode(ByteBuffer.wrap(Arrays.copyOf(wire, wire.length - 4)));
        List<Message> second = reader.decode(ByteBuffer.wrap(wire, wire.length - 4, 4));

        assertTrue(first.isEmpty());
        assertEquals(1, second.size());
        assertEquals("/push/notice", second.get(0).getUri());
        assertEquals(request.getId(), second.get(0).getId());
        assertArrayEquals("gate 3 opened".getBytes(), second.get(0).getBody());
    }

    @Test
    public void aBodyAtTheThresholdIsZippedAndUnzippedOnRead() throws Exception {
        byte[] body = new byte[400];
        Arrays.fill(body, (byte) 'a');
        LwpRequest request = LwpRequest.create("/r/LwpLog/stat");
        request.setBody(body);
        ByteBuffer wire = new PacketCodec(150, 1000, 1).encode(request);

        assertEquals("true", request.header("zip"));
        // 400 copies of the same byte compress well, so the whole frame, header included, ends up
        // smaller than the raw body.
        assertTrue(wire.remaining() < body.length);
        Message read = new PacketCodec(150, 1000, 1).decode(wire).get(0);
        assertArrayEquals(body, read.getBody());
    }
}
