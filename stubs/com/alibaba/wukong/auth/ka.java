// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.lang.reflect.Field;

/**
 * One codec field of a bean: its id and the Java field (BAb).
 */
public class ka {
    public final int fieldId;
    public final Field BAb;

    public ka(int fieldId, Field field) {
        this.fieldId = fieldId;
        this.BAb = field;
    }
}
