/*
 * Stores a set of distinct elements, including at most one null, in a power-of-two array of singly
 * linked buckets. add, contains and remove each mix the hash code with hash(), mask it with the
 * table length minus one and walk one chain. The null element lives apart in nullKeyNode but still
 * counts in mSize. add grows the table through doubleCapacity and allocateTable, which keep
 * threshold at three quarters of capacity. The iterator yields the null element first, then each
 * bucket in index order, walking each chain from its head.
 */
package app.util.hashset;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class ChainedHashSet<T> extends AbstractSet<T> implements Set<T>, Cloneable {

    /**
     * Shared starting table whose length two keeps the length-minus-one mask valid before any
     * allocation.
     */
    private static final Node[] EMPTY_TABLE = new Node[2];
    transient Node<T>[] table;
    transient int mSize;

    private Node<T> nullKeyNode;

    /**
     * Stays -1 until allocateTable runs, so the first non-null add on a new set always goes
     * through doubleCapacity.
     */
    private transient int threshold = -1;

    public ChainedHashSet() {
        table = EMPTY_TABLE;
    }

    public static int hash(Object key) {
        // Supplemental hash that spreads the bits of poor hash codes
        int hash = key.hashCode();

        // Folds high bits into the low bits that the index mask keeps; for a 16-bucket table,
        // codes 16 and 32 both give bucket 0 unmixed, but mixed they give 17 and 34, so buckets 1
        // and 2.
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return hash ^ (hash >>> 7) ^ (hash >>> 4);
    }

    private Node<T>[] doubleCapacity() {
        Node<T>[] oldTable = table;
        int oldCapacity = oldTable.length;
        // At 2^30 buckets the table stops growing and threshold is left unchanged, so later adds
        // only lengthen chains.
        if (oldCapacity == 1 << 30) {
            return oldTable;
        }
        // allocateTable already installs the new array as table and resets threshold.
        Node<T>[] newTable = allocateTable(oldCapacity * 2);
        if (mSize == 0) {
            return newTable;
        }
        for (int i = 0; i < oldCapacity; i++) {
            Node<T> e = oldTable[i];
            if (e != null) {
                // A node stays at i or moves to i + oldCapacity, by its hash bit equal to
                // oldCapacity; nodes are relinked in runs, loTail being the previous node and
                // hiTail the last node of the latest run in the other bucket. With old capacity 4
                // and chain 1, 5, 9 at index 1, bucket 1 becomes 1, 9 and bucket 5 becomes 5.
                int idxLo = e.hash & oldCapacity;
                newTable[i | idxLo] = e;
                Node<T> next;
                Node<T> loTail = e;
                Node<T> hiTail = null;
                for (e = e.mNext; e != null; e = next) {
                    next = e.mNext;
                    int idxHi = e.hash & oldCapacity;
                    if (idxHi != idxLo) {
                        if (hiTail == null) {
                            newTable[i | idxHi] = e;
                        } else {
                            hiTail.mNext = e;
                        }
                        hiTail = loTail;
                        idxLo = idxHi;
                    }
                    loTail = e;
                }
                // hiTail ends a run whose old successor went to the other bucket, so that stale
                // link is cut.
                if (hiTail != null) {
                    hiTail.mNext = null;
                }
            }
        }
        return newTable;
    }

    private Node<T>[] allocateTable(int arraySize) {
        Node<T>[] newTable = (Node<T>[]) new Node[arraySize];
        table = newTable;
        // Three quarters of capacity: 4 gives 2 + 1 = 3, 16 gives 12.
        threshold = (arraySize >> 1) + (arraySize >> 2);
        return newTable;
    }

    @Override
    public boolean add(T object) {
        if (object == null) {
            if (nullKeyNode == null) {
                mSize++;
                nullKeyNode = new Node<>(0, null);
                return true;
            }
            return false;
        }
        int shash = hash(object);

        Node<T>[] localTable = this.table;
        int index = shash & (localTable.length - 1);

        for (Node m = localTable[index]; m != null; m = m.mNext) {
            // Identity is checked first; equals only runs when the cached hashes match.
            if (m.mKey == object || m.hash == shash && m.mKey.equals(object)) {
                return false;
            }
        }

        // Compares the size before this element, null included; with threshold 3 on four buckets,
        // the add taking size from 4 to 5 doubles to eight buckets first.
        if (mSize++ > threshold) {
            localTable = doubleCapacity();
            // The mask changed with the table length, so the bucket is recomputed.
            index = shash & (localTable.length - 1);
        }

        Node<T> node = new Node<>(shash, object);
        // New nodes go at the head of the chain.
        node.mNext = localTable[index];
        localTable[index] = node;
        return true;
    }

    @Override
    public void clear() {
        if (mSize != 0) {
            // The table keeps its length; only its buckets are emptied.
            Arrays.fill(table, null);
            nullKeyNode = null;
            mSize = 0;
        }
    }

    @Override
    public Object clone() {
        ChainedHashSet<T> set;
        try {
            set = (ChainedHashSet<T>) super.clone();
        } catch(CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // super.clone shares this table and null node, so the copy gets its own table of the same
        // length and is refilled through add, which also recreates the null element the iterator
        // returns.
        set.nullKeyNode = null;
        set.allocateTable(table.length);
        set.mSize = 0;
        for (T t : this) {
            set.add(t);
        }
        return set;
    }

    @Override
    public boolean contains(Object object) {
        if (object == null) {
            return nullKeyNode != null;
        }
        int sHash = hash(object);

        Node<T>[] localTable = this.table;
        int index = sHash & (localTable.length - 1);
        for (Node<T> m = localTable[index]; m != null; m = m.mNext) {
            if (m.mKey == object || m.hash == sHash && m.mKey.equals(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<T> iterator() {
        return new NodeIterator();
    }

    @Override
    public boolean remove(Object object) {
        if (object == null) {
            if (nullKeyNode == null) {
                return false;
            }
            nullKeyNode = null;
            mSize--;
            return true;
        } else {
            int sHash = hash(object);
            Node<T>[] localTable = this.table;
            int index = sHash & (localTable.length - 1);

            Node<T> m = localTable[index];
            for (Node<T> last = null; m != null; m = m.mNext) {
                // last trails m so a match can be unlinked from its predecessor or from the bucket
                // head.
                if (m.hash == sHash && object.equals(m.mKey)) {
                    if (last == null) {
                        localTable[index] = m.mNext;
                    } else {
                        last.mNext = m.mNext;
                    }
                    mSize--;
                    return true;
                }
                last = m;
            }
            return false;
        }
    }

    @Override
    public int size() {
        return mSize;
    }

    private static class Node<T> {
        /**
         * hash caches the hash() value for lookups and resizing; the null element's node uses 0.
         */
        private Node<T> mNext;
        private int hash;
        private T mKey;

        private Node(int hash, T mKey) {
            this.hash = hash;
            this.mKey = mKey;
        }

    }

    private class NodeIterator implements Iterator<T> {
        private Node<T> lastReturned;
        /**
         * The field initializer runs before the constructor body, so a present null element comes
         * first.
         */
        private Node<T> nextNode = nullKeyNode;
        /**
         * Next bucket to scan once the current chain ends.
         */
        private int index;

        @Override
        public boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public T next() {
            Node<T> next = nextNode;
            if (next == null) {
                throw new NoSuchElementException();
            }
            Node<T>[] tab = table;

            // The successor comes from the chain, else from the next non-empty bucket; null ends
            // iteration.
            Node<T> n = next.mNext;
            while (n == null && index < tab.length) {
                n = tab[index++];
            }
            nextNode = n;
            lastReturned = next;
            return next.mKey;
        }

        @Override
        public void remove() {
            Node<T> cur = lastReturned;
            if (cur == null) {
                throw new IllegalStateException();
            }
            // Removes by key; nextNode was already computed in next(), and clearing lastReturned
            // makes a second call throw.
            ChainedHashSet.this.remove(cur.mKey);
            lastReturned = null;
        }

        /**
         * Without a null element, iteration starts at the first non-empty bucket.
         */
        private NodeIterator() {
            Node<T>[] tab;
            if (nullKeyNode == null) {
                tab = table;
                Node<T> n = null;
                while (n == null && index < tab.length) {
                    n = tab[index++];
                }
                nextNode = n;
            }
        }
    }
}
