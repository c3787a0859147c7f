package com.selrovel.protocol.core;

/**
 * A message read from or written to a connection: a request ({@link LwpRequest}) or a response
 * ({@link CoreResponse}).
 */
public abstract class Message2 extends Message {
}
