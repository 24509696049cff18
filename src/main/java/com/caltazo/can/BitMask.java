/*
 * Builds contiguous masks bit by bit; when highBit is below lowBit the loop never runs and the
 * result is 0.
 */
package com.caltazo.can;

public class BitMask {
    /**
     * Returns a mask with bits lowBit..highBit set, both ends included. For example,
     * getMask(23, 0) is 0xFFFFFF and getMask(63, 63) is 1L << 63.
     */
    public static long getMask(int highBit, int lowBit) {
        long mask = 0;
        for (int bit = lowBit; bit <= highBit; bit++) {
            mask |= (1L << bit);
        }
        return mask;
    }
}
