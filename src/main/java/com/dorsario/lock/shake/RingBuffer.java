/*
 * Keeps a fixed-capacity FIFO window over an array. offer appends at tail, poll discards the
 * oldest item without returning it, and getItem reads by position counted from the oldest. The
 * first and tail counters only grow and are reduced modulo the capacity on each access, while
 * length counts the occupied slots.
 */
package com.dorsario.lock.shake;

public class RingBuffer<T> {

    private final Object[] mQueue;

    private int maxLength = 0;
    private int length = 0;
    private int first = 0;
    private int tail = 0;

    public RingBuffer() {
        this(16);
    }

    public RingBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity < 0: " + capacity);
        }
        // Capacity 0 becomes 16, the same size the no-argument constructor asks for.
        maxLength = capacity == 0 ? 16 : capacity;
        mQueue = new Object[maxLength];
    }

    /**
     * Refuses rather than overwrites when full, so a caller keeping a sliding window must poll
     * first.
     */
    public boolean offer(T t) {
        if (length < maxLength) {
            mQueue[tail++ % maxLength] = t;
            length++;
            return true;
        }
        return false;
    }

    public boolean poll() {
        if (length > 0) {
            mQueue[first++ % maxLength] = null;
            length--;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof RingBuffer)) {
            return false;
        }
        // Two buffers are equal when they hold the same number of items and the very same objects
        // in the same order, whatever their capacities.
        RingBuffer target = (RingBuffer) o;
        if (target.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (getItem(i) != target.getItem(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: capacity 4, first 6, index 1 reads slot (6 + 1) % 4 = 3.
     */
    public T getItem(int index) {
        if (index >= length || index < 0) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + length);
        }
        return (T) mQueue[(first + index) % maxLength];
    }

    public int getLength() {
        return length;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int hashCode() {
        // Hashes items from oldest to newest, so the result follows content order rather than slot
        // positions.
        Object[] a = mQueue;
        int result = 17;
        for (int i = 0; i < length; i++) {
            result = 31 * result + a[(first + i) % maxLength].hashCode();
        }

        return result;
    }

    public boolean isFull() {
        return length == maxLength;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(" , ");
            }
            builder.append(getItem(i));
        }
        return builder.toString();
    }
}
