/*
 * Stores attributes in an identity map created lazily on the first attr call, so keys match by
 * reference, not by name. Each attribute is an AtomicReference that holds its value plus a link
 * back to the map, so remove and getAndRemove can drop their own entry. Every map mutation
 * synchronizes on the map instance. The typed getters read values through attr or hasKey.
 */
package com.selrovel.protocol.attribute;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class DefaultAttributeMap implements AttributeMap {
    private static final AtomicReferenceFieldUpdater<DefaultAttributeMap, Map> MAP_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    DefaultAttributeMap.class, Map.class, "map");

    private volatile Map<AttributeKey<?>, Attribute<?>> map;

    @SuppressWarnings("unchecked")
    public <T> Attribute<T> attr(AttributeKey<T> key) {
        // If two threads both see null, only one compareAndSet wins. The loser rereads the
        // winner's map and discards its own, so every caller locks and fills the same instance.
        Map<AttributeKey<?>, Attribute<?>> attributes = this.map;
        if (attributes == null) {
            attributes = new IdentityHashMap<AttributeKey<?>, Attribute<?>>(2);
            if (!MAP_UPDATER.compareAndSet(this, null, attributes)) {
                attributes = this.map;
            }
        }

        synchronized (attributes) {
            Attribute<T> attr = (Attribute<T>) attributes.get(key);
            if (attr == null) {
                attr = new DefaultAttribute<T>(attributes, key);
                attributes.put(key, attr);
            }
            return attr;
        }
    }

    public boolean getBool(AttributeKey<Boolean> key) {
        return getBool(key, false);
    }

    /**
     * Reads the map without locking and creates nothing, unlike attr, so it reports false for a
     * key that was never requested.
     */
    public boolean hasKey(AttributeKey key) {
        return map != null && map.containsKey(key);
    }

    public int getInt(AttributeKey<Integer> key) {
        return hasKey(key) ? attr(key).get() : 0;
    }

    /**
     * Goes through attr, so a missing key gains an empty entry as a side effect. For example, an
     * unset MAY_DIE yields defaultValue, and afterwards hasKey(MAY_DIE) is true.
     */
    public boolean getBool(AttributeKey<Boolean> key, boolean defaultValue) {
        Attribute<Boolean> attribute = attr(key);
        return attribute.get() != null ? attribute.get() : defaultValue;
    }

    @SuppressWarnings("serial")
    class DefaultAttribute<T> extends AtomicReference<T> implements Attribute<T> {
        private final AttributeKey<T> key;
        private final Map<AttributeKey<?>, Attribute<?>> map;

        DefaultAttribute(Map<AttributeKey<?>, Attribute<?>> map, AttributeKey<T> key) {
            this.key = key;
            this.map = map;
        }

        private void removeFromMap() {
            synchronized (map) {
                map.remove(key);
            }
        }

        @Override
        public boolean exists() {
            return get() != null;
        }

        @Override
        public T getAndRemove() {
            final T oldValue = getAndSet(null);
            removeFromMap();
            return oldValue;
        }

        @Override
        public AttributeKey<T> key() {
            return this.key;
        }

        @Override
        public void remove() {
            set(null);
            removeFromMap();
        }
    }

}
