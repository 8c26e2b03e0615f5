/*
 * Stores text as an array of longs and rebuilds it in toString(). The first long seeds
 * java.util.Random; each later long is XORed with the next random long and written out as eight
 * bytes. Trailing zero bytes are trimmed and the rest is decoded by a Decoder subclass such as
 * StringDecoder.
 */
package com.learn.language.core;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

public final class PackedString {
    final private long[] packedValues;

    public PackedString(final long[] packedValues) {
        // The clone keeps later changes to the caller's array from reaching the decoded text; an
        // empty array fails here with an index exception.
        this.packedValues = packedValues.clone();
        this.packedValues[0] = packedValues[0];
    }

    static final Charset utf8Charset = Charset.forName(new String(new char[]{'U', 'T', 'F', '8'}));

    /**
     * Writes the low byte first, e.g. 0x0102 becomes 02 01 followed by zeros, and stops at the
     * buffer end.
     */
    static private void writeLong(long value, byte[] outputBytes, int offset) {
        for (int i = offset, end = Math.min(outputBytes.length, offset + 8); i < end; i++) {
            outputBytes[i] = (byte) value;
            value >>= 8;
        }
    }

    @Override
    public String toString() {
        return (new StringDecoder(this)).call();
    }

    abstract class Decoder<V> implements Callable<V> {
        // The first value seeds a Random whose output is XORed with the remaining values;
        // trailing zero bytes are cut off before decoding.
        @Override
        public V call() {
            final long[] packedValues = PackedString.this.packedValues;
            final int packedLen = packedValues.length;
            final byte[] outputBuffer = new byte[(packedLen - 1) * 8];
            final long secret = packedValues[0];
            final Random random = new Random(secret);
            for (int i = 1; i < packedLen; i++) {
                writeLong(packedValues[i] ^ random.nextLong(), outputBuffer, (i - 1) * 8);
            }
            final byte[] inputBytes = outputBuffer;
            // async ends as the count of bytes kept; a one-element array gives a zero-length
            // buffer and an empty result.
            int async = outputBuffer.length;
            while (async > 0 && inputBytes[async - 1] == 0) {
                async = async - 1;
            }
            try {
                return decode(inputBytes, async);
            } catch (final RuntimeException re) {
                throw re;
            } catch (final Exception e) {
                throw new IllegalStateException(e);
            } finally {
                // Zeroes the decoded bytes whether decode returns or throws; trimmed bytes are
                // already zero.
                Arrays.fill(outputBuffer, 0, async, (byte) 0);
            }
        }

        abstract V decode(byte[] inputBytes, int async);
    }
}
