package com.selrovel.protocol.attribute;

import com.selrovel.protocol.connection.ConnectionType;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.task.TaskExecutor;

/**
 * Defines the keys of the connection attribute.
 */
public interface ConnectionKeys {
    /**
     * specifies the connection a message is sent by.
     */
    AttributeKey<Connection> SEND_BY = AttributeKey.valueOf("sendBy");

    /**
     * specifies whether a connection may be closed.
     */
    AttributeKey<Boolean> MAY_DIE = AttributeKey.valueOf("may-die");

    /**
     * specifies whether a connection is a slaver connection.
     */
    AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");
    /**
     * Specifies whether a pending connection is a pre-slaver connection
     */
    AttributeKey<Boolean> PRE_SLAVER = AttributeKey.valueOf("pre-slaver");
    /**
     * specifies the remote flag.
     */
    AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");

    /**
     * Marks a pending request as a heartbeat. Over LWS with a wtls version above 0, Connection
     * writes a ping frame instead of encoding the request.
     */
    AttributeKey<Boolean> HEART_BEAT = AttributeKey.valueOf("heart-beat");
    /**
     * specifies the connection hint that must use wifi connection to connect
     * a pending request.
     */
    AttributeKey<Boolean> WIFI_ONLY = AttributeKey.valueOf("wifi-only");
    /**
     * specifies other connection if send data by current connection failed
     */
    AttributeKey<Boolean> TRY_OTHER = AttributeKey.valueOf("try-other");
    /**
     * specifies retry request by current connection if send data failed
     */
    AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");
    /**
     * specifies if a pending request is encoded.
     */
    AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");
    /**
     * specifies if a pending request is zipped.
     */
    AttributeKey<Boolean> ZIP = AttributeKey.valueOf("zip");
    /**
     * specifies the task to read bytes from sockets.
     */
    AttributeKey<TaskExecutor.Task> CONN_READ = AttributeKey.valueOf("conn-read");
    /**
     * specifies the task to write bytes to sockets.
     */
    AttributeKey<TaskExecutor.Task> CONN_WRITE = AttributeKey.valueOf("conn-write");
    /**
     * specifies the task to timeout a pending packet.
     */
    AttributeKey<TaskExecutor.Task> TASK_TIMEOUT = AttributeKey.valueOf("task-timeout");
    /**
     * specifies the header size of the message.
     */
    AttributeKey<Integer> HEADER_SIZE = AttributeKey.valueOf("header-size");
    /**
     * specifies the body size of the message.
     */
    AttributeKey<Integer> BODY_SIZE = AttributeKey.valueOf("body-size");

    /**
     * Like every key here, this is created once when the interface initializes. Reuse the
     * constant, because attribute lookups compare key instances by reference rather than by name.
     */
    AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no-auth");
    /**
     * specifies the connection type.
     */
    AttributeKey<ConnectionType> CONNECT_TYPE = AttributeKey.valueOf("connect-type");
    /**
     * specifies the stub that indicate if send ack for received packet
     */
    AttributeKey<Boolean> NO_ACK = AttributeKey.valueOf("no-ack");

    /**
     * specifies whether a network failure is abandoned.
     */
    AttributeKey<Boolean> ABANDON_NETWORK_FAILED = AttributeKey.valueOf("abandon-network-failed");
}
