package codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Deciphers a stream xored with a linear congruential keystream: the 64-bit state, seeded from the
// two seed halves, steps as state * multiplier + increment once per byte, and the byte at
// keyByte (counted from the low end) of the new state is the key.
public final class DecodingInputStream extends FilterInputStream {

    private final long multiplier;
    private final long increment;
    private final int keyShift;
    private long state;

    public DecodingInputStream(InputStream in, int seedHigh, int multiplier, short keyByte, int increment, int seedLow) {
        super(in);
        this.multiplier = multiplier & 0xffffffffL;
        this.increment = increment & 0xffffffffL;
        this.keyShift = keyByte * 8;
        this.state = ((long) seedHigh << 32) | (seedLow & 0xffffffffL);
    }

    private int nextKey() {
        state = state * multiplier + increment;
        return (int) (state >>> keyShift) & 0xff;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        return b == -1 ? -1 : b ^ nextKey();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        for (int i = 0; i < count; i++) {
            buffer[offset + i] ^= nextKey();
        }
        return count;
    }
}
