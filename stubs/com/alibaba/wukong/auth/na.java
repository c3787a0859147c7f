// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import codec.idl.api.FieldId;
import codec.wire.WireField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The codec fields of a bean class (those marked @WireField or @FieldId, superclasses included),
 * in id order. One descriptor per class, kept.
 */
public class na {
    private static final Map<Class<?>, na> sCache = new ConcurrentHashMap<Class<?>, na>();

    public final List<ka> FAb;

    private na(List<ka> fields) {
        this.FAb = fields;
    }

    public static na a(Class<?> clazz) {
        na desc = sCache.get(clazz);
        if (desc == null) {
            List<ka> fields = new ArrayList<ka>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    Integer id = null;
                    WireField wf = f.getAnnotation(WireField.class);
                    if (wf != null) {
                        id = wf.value();
                    } else {
                        FieldId fi = f.getAnnotation(FieldId.class);
                        if (fi != null) {
                            id = fi.value();
                        }
                    }
                    if (id != null) {
                        f.setAccessible(true);
                        fields.add(new ka(id, f));
                    }
                }
            }
            Collections.sort(fields, (x, y) -> Integer.compare(x.fieldId, y.fieldId));
            desc = new na(fields);
            sCache.put(clazz, desc);
        }
        return desc;
    }

    /**
     * The field with the given id, or null.
     */
    public ka a(int fieldId) {
        for (ka f : FAb) {
            if (f.fieldId == fieldId) {
                return f;
            }
        }
        return null;
    }
}
