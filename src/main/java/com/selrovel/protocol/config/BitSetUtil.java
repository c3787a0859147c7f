package com.selrovel.protocol.config;

import java.util.BitSet;

/**
 * Static helper that turns the bits of a long into a BitSet.
 */
public class BitSetUtil {

    /**
     * Convert long to BitSet; bit i of the result is set when bit i of the value is set.
     *
     * @param longField
     * @return BitSet bitset
     */
    public static BitSet toBitSet(long longField) {
        BitSet bitset = new BitSet();
        // The unsigned shift pulls in zeros, so a negative value also ends within 64 rounds. For
        // example, 5 (binary 101) sets bits 0 and 2, and 0 gives an empty set.
        for (int i = 0; longField != 0L; i++, longField >>>= 1) {
            // For a negative value the remainder is -1, which still counts as a set bit.
            if ((longField % 2L) != 0) {
                bitset.set(i);
            }
        }
        return bitset;
    }
}
