/*
 * Turns a stream of received bytes into Messages, and Messages into bytes to send. decode appends
 * each chunk to an internal buffer that grows by doubling and shrinks back to bufferSize after
 * shrinkThreshold small reads in a row. It then parses every complete message it can and keeps the
 * rest for the next chunk. encode stamps the message id, zips a large body once, and serializes.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageWriter;
import com.selrovel.protocol.core.ByteReader;
import com.selrovel.protocol.core.ParseState;
import com.selrovel.protocol.core.Serializer;
import com.selrovel.protocol.util.IoUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * thread safe : no.
 *
 */
public class PacketCodec implements Constants {

    private final int zipThreshold;
    private final int bufferSize;
    private final int shrinkThreshold;
    private ParseState parseState;
    private final Serializer serializer;
    /**
     * Stays in write mode between calls: unparsed bytes sit at the front, and new data is appended
     * after them.
     */
    ByteBuffer buffer;

    private int smallReadCount;

    public PacketCodec(int zipThreshold, int bufferSize, int shrinkThreshold) {
        this.zipThreshold = zipThreshold;
        this.bufferSize = bufferSize;
        this.shrinkThreshold = shrinkThreshold;
        this.parseState = ParseState.initial();
        this.serializer = Serializer.instance();
        this.buffer = ByteBuffer.allocate(bufferSize);
    }

    private void reallocate(int capacity) {
        ByteBuffer largerBuffer = ByteBuffer.allocate(capacity);
        largerBuffer.put(buffer);
        buffer = largerBuffer;
    }

    public List<Message> decode(ByteBuffer buf) {
        // For example, with capacity 4096 already holding 100 bytes and a 5000-byte chunk, 3996
        // free bytes are too few, so the buffer doubles once to 8192, leaving 8092 free.
        ensureCapacity(buf.remaining());
        buffer.put(buf);
        ((Buffer) buffer).flip();

        // A read counts as small when the buffer has grown past bufferSize but now holds fewer
        // than bufferSize bytes; any other read resets the count.
        if (buffer.capacity() > bufferSize &&
                buffer.limit() < bufferSize) {
            smallReadCount++;
        }
        else {
            smallReadCount = 0;
        }

        if (smallReadCount == shrinkThreshold) {
            reallocate(bufferSize);
            ((Buffer) buffer).flip();
        }

        return parseMessages();
    }

    /**
     * Encodes a message into a buffer ready to be sent, zipping the body once if it is large enough.
     */
    public ByteBuffer encode(Message message) throws IOException {
        MessageWriter writer = new MessageWriter();
        message.set("mid", message.getMessageId().toString());
        // The ENCODE attribute limits zipping to once per message, so encoding the same message
        // again does not zip its body twice.
        if (!message.has(ConnectionKeys.ENCODE)) {
            zipIfLarger(message, zipThreshold);
            message.attr(ConnectionKeys.ENCODE).set(true);
        }
        serializer.serialize(message, writer);
        return writer.toBuffer();
    }

    private List<Message> parseMessages() {
        List<Message> messages = new LinkedList<Message>();
        ByteReader reader = new ByteReader(buffer);
        try {
            for (;;) {
                // The loop ends only when a parse throws Incomplete. parseState is kept in a field
                // so that a message split across reads resumes where it stopped.
                parseState = parseState.parse(reader, messages);
            }
        }
        catch (ParseState.Incomplete e) {
            buffer.compact();
            return messages;
        }
    }

    private void ensureCapacity(int required) {
        while (required > buffer.remaining()) {
            ((Buffer) buffer).flip();
            reallocate(buffer.capacity() * 2);
        }
    }

    static Message zipIfLarger(Message message, int threshold) throws IOException {
        byte[] body = message.getBody();
        if(body != null ){
            byte[] destBody = message.getBody();
            // With a threshold of 1024, a 2000-byte body gets zip=true and len set to the zipped
            // length, while a 500-byte body is left unzipped with len=500. A null body gets
            // neither header.
            if (body.length >= threshold ) {
                message.header("zip", "true");
                destBody = IoUtils.zip(body);
            }
            message.header("len", String.valueOf(destBody.length));
            message.setBody(destBody);
        }

        return message;
    }
}
