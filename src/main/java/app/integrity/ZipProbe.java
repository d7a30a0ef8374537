/*
 * Opens a file whose path comes from a no-argument method called on the given Context, reads
 * fields at fixed positions near its end and then from a run of records, and turns what it finds
 * into an int status code. Each field is read by calling, through reflection, a method whose class
 * and method names come from decodeString, so every read also advances the counter and stateIndex
 * pair that decodeString rewrites. Each record gives a CRC32 over its 8 leading bytes plus its
 * name bytes, which is compared with fixed values, and an offset whose order against the first
 * record's offset is checked. Any throwable ends the probe with a code built from a stack-trace
 * line number.
 */
package app.integrity;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public final class ZipProbe {
    /**
     * Shared state read and rewritten by every decodeString call; each value stays in 0..127
     * because every update takes a remainder modulo 128 of a non-negative sum.
     */
    private static int counter = 1;
    private static int stateIndex;
    /**
     * Table read by decodeString: single entries picked by index serve as keys at the call sites,
     * and runs of consecutive entries serve as per-byte deltas.
     */
    private static byte[] cipherBytes = {56, 107, -97, -6, 4, -26, 16, 46, -64, -11, 60, -41, -20, -18, 5, -16, -3, 39, -39, -5, -7, -19, -5, 40, -40, -8, 2, 8, -1, -8, 22, -42, -11, -3, -20, 31, -22, -7, -13, 5, -11, -3, 29, -49, 6, -6, 16, -22, -24, 7, 9, -5, -11, 3, -3, -12, 41, -60, 0, 10, -19, 8, -1, -8, 12, -26, -12, -8, -7, 8, -1, -8, 25, -52, 4, -5, -18, -18, 5, -19, -2, 1, 0, 49, -58, -17, -4, -11, 10, -14, -11, 65, -26, -49, -4, -11, 10, -24, -1, 2, -14, 2, -18, 7};

    static {
        // (1 & 19) is 1 and (1 | 19) is 19, so initial is 20 and stateIndex starts at 20.
        int initial = (1 & 19) + (1 | 19);
        stateIndex = initial % 128;
        int parity = initial % 2;
    }

    // Walks the zip central directory of the file named by the context and returns a status code;
    // a failure yields a code derived from the line that threw.
    public static int probeArchive(Context context) {
        try {
            String path;
            try {
                // Class and method names are decoded anew on each call; the method takes no
                // arguments and its String result is the path opened below.
                path = (String) Class.forName(decodeString(cipherBytes[81], cipherBytes[30], (byte) -cipherBytes[13])).getMethod(decodeString(cipherBytes[44], (byte) (cipherBytes[91] + 1), cipherBytes[64]), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable t) {
                // Reflection wraps an exception thrown by the called method in one whose cause is
                // the original, so the cause is rethrown to reach the outer handler; the same
                // unwrapping follows every reflective call below.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // Access mode handed to the RandomAccessFile constructor, which throws on a mode it
            // does not accept; that throwable lands in the outer handler.
            String mode = decodeString((byte) (cipherBytes[30] + 1), (short) 38, cipherBytes[81]);
            RandomAccessFile randomAccessFile = new RandomAccessFile(path, mode);
            int result;
            try {
                long eocdOffset;
                try {
                    // The Long returned by a no-argument call on the open file, minus 22, becomes
                    // the first position used; a returned value below 22 makes it negative.
                    eocdOffset = ((Long) Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) -cipherBytes[13], cipherBytes[58], cipherBytes[49]), (Class<?>[]) null).invoke(randomAccessFile, (Object[]) null)).longValue() - 22;
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                try {
                    Object[] args = {eocdOffset};
                    Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) -cipherBytes[12], cipherBytes[83], cipherBytes[58]), Long.TYPE).invoke(randomAccessFile, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // One CRC32 and one 8-byte buffer are reused, first for this block and then for
                // every record in the loop.
                CRC32 crc = new CRC32();
                byte[] longBuf = new byte[8];
                try {
                    Object[] args = {longBuf};
                    // Fills longBuf through a method taking a byte array; the CRC of those 8 bytes
                    // must equal the constant below, or the result is 957534960.
                    Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), (byte) ((cipherBytes[6] - 1) << 1), cipherBytes[81]), byte[].class).invoke(randomAccessFile, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                crc.update(longBuf);
                if (crc.getValue() == 2844092735L) {
                    short entryCount;
                    try {
                        entryCount = ((Short) Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), (short) 38, cipherBytes[81]), (Class<?>[]) null).invoke(randomAccessFile, (Object[]) null)).shortValue();
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Short.reverseBytes swaps the two bytes of the value as read, e.g. 0x0300
                    // becomes 3; swapped values of 0x8000 and above are negative, so the loop
                    // exits at once with 957534961.
                    int remaining = Short.reverseBytes(entryCount);
                    try {
                        // The int 6 goes to a one-argument int method before the next field is
                        // read.
                        Object[] args = {6};
                        Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), cipherBytes[7], cipherBytes[58]), Integer.TYPE).invoke(randomAccessFile, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    int rawCdOffset;
                    try {
                        rawCdOffset = ((Integer) Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) -cipherBytes[85], (short) 72, cipherBytes[81]), (Class<?>[]) null).invoke(randomAccessFile, (Object[]) null)).intValue();
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Swapped the same way and widened to long with its sign, then passed on as
                    // the next position; e.g. a raw 0x10000000 becomes 16.
                    long cdOffset = Integer.reverseBytes(rawCdOffset);
                    try {
                        Object[] args = {cdOffset};
                        Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) -cipherBytes[12], cipherBytes[83], cipherBytes[58]), Long.TYPE).invoke(randomAccessFile, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // -1 marks that no record has been accepted yet; the first record replaces it
                    // with its own offset, and every later offset is compared against that.
                    int firstHeaderOffset = -1;
                    while (true) {
                        // nextRemaining is taken before the test, and remaining is lowered only on
                        // paths that go on to the next record.
                        int nextRemaining = remaining - 1;
                        if (remaining <= 0) {
                            // Reached when every counted record has passed, or at once when the
                            // count is zero or negative.
                            result = 957534961;
                            break;
                        }
                        try {
                            Object[] args = {longBuf};
                            Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), (byte) ((cipherBytes[6] - 1) << 1), cipherBytes[81]), byte[].class).invoke(randomAccessFile, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Reset per record, so the check covers only this record's 8 bytes and,
                        // after the update further down, its name bytes, and nothing carried over
                        // from earlier records.
                        crc.reset();
                        crc.update(longBuf);
                        // A record whose first 8 bytes do not give this CRC stops the walk with
                        // 957534963.
                        if (crc.getValue() != 1388741895L) {
                            result = 957534963;
                            break;
                        }
                        try {
                            Object[] args = {20};
                            // The ints 20 and then 12 go to the same one-argument int method, one
                            // before and one after the name-length read.
                            Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), cipherBytes[7], cipherBytes[58]), Integer.TYPE).invoke(randomAccessFile, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        short rawNameLength;
                        try {
                            rawNameLength = ((Short) Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), (short) 38, cipherBytes[81]), (Class<?>[]) null).invoke(randomAccessFile, (Object[]) null)).shortValue();
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Swapped like the count; a negative result makes the allocation on the
                        // next line throw NegativeArraySizeException, which the outer handler
                        // turns into a line-number code.
                        int fnLen = Short.reverseBytes(rawNameLength);
                        byte[] nameBytes = new byte[fnLen];
                        try {
                            Object[] args = {12};
                            Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), cipherBytes[7], cipherBytes[58]), Integer.TYPE).invoke(randomAccessFile, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int rawHeaderOffset;
                        try {
                            rawHeaderOffset = ((Integer) Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) -cipherBytes[85], (short) 72, cipherBytes[81]), (Class<?>[]) null).invoke(randomAccessFile, (Object[]) null)).intValue();
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Offset of this record after the swap; it is negative when the top bit of
                        // the swapped value is set.
                        int headerOffset = Integer.reverseBytes(rawHeaderOffset);
                        try {
                            Object[] args = {nameBytes};
                            Class.forName(decodeString(cipherBytes[58], (byte) (cipherBytes[58] | 0x5f), cipherBytes[50])).getMethod(decodeString((byte) (cipherBytes[6] - 1), (byte) ((cipherBytes[6] - 1) << 1), cipherBytes[81]), byte[].class).invoke(randomAccessFile, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Not reset since the 8-byte read, so value is the CRC of those 8 bytes
                        // followed by the name.
                        crc.update(nameBytes);
                        long value = crc.getValue();
                        // The first record must match one fixed CRC or the result is 957534962;
                        // its offset then becomes the reference for all later records.
                        if (firstHeaderOffset < 0) {
                            if (value != 3286905046L) {
                                result = 957534962;
                                break;
                            }
                            remaining = nextRemaining;
                            firstHeaderOffset = headerOffset;
                        } else {
                            // A later record whose CRC is one of these three values must have an
                            // offset at or above the first record's, else 957534964; any other
                            // record needs an offset from 0 up to the first's, with below 0 giving
                            // 957534967 and above giving 957534966. E.g. with a first offset of
                            // 500, an unlisted record at 600 yields 957534966.
                            if (value != 2305745111L && value != 4254087999L && value != 3845907709L) {
                                if (headerOffset < 0) {
                                    result = 957534967;
                                    break;
                                }
                                if (headerOffset > firstHeaderOffset) {
                                    result = 957534966;
                                    break;
                                }
                            } else if (headerOffset < firstHeaderOffset) {
                                result = 957534964;
                                break;
                            }
                            remaining = nextRemaining;
                        }
                    }
                } else {
                    // Reached when the 8 bytes read at the computed position do not give the
                    // expected CRC.
                    result = 957534960;
                }
            } catch (Throwable t) {
                // On any throwable the file is closed, an error from close is dropped, and the
                // original throwable goes on to the outer handler.
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
                throw t;
            }
            try {
                // Closed on the normal path as well; an IOException from close is dropped so the
                // status chosen above is still returned.
                randomAccessFile.close();
            } catch (IOException e) {
            }
            return result;
        } catch (Throwable t) {
            // Uses the top stack frame, which may belong to a method called from here rather than
            // this one, and 0 when the trace is empty.
            StackTraceElement[] stackTrace = t.getStackTrace();
            int lineNumber = (stackTrace == null || stackTrace.length <= 0) ? 0 : t.getStackTrace()[0].getLineNumber();
            lineNumber += 9;
            return (lineNumber - 1) ^ 0x3912d2f1;
        }
    }

    // Decodes a string from cipherBytes; every call also advances counter and stateIndex.
    private static String decodeString(short lengthKey, short offsetKey, short seedKey) {
        // Two updates follow from the entry value of counter; entryState is kept for the later
        // updates, and the parity of entryState + 105 picks how the output is sized and seeded. On
        // the first call counter is 1, so entryState is 104 and step is 209.
        int entryCounter = counter;
        int step = entryCounter + 75;
        stateIndex = step % 128;
        int parity = step % 2;
        step = entryCounter + 103;
        int entryState = step % 128;
        stateIndex = entryState;
        parity = step % 2;
        step = entryState + 105;
        counter = step % 128;
        byte[] table;
        byte[] out;
        int value;
        int offset;
        int last;
        // On the odd branch the first byte is 115 - seedKey, table reads start at 99 - offsetKey,
        // and the length is 24 - lengthKey with last = length - 1; e.g. keys of 100, 90 and 20
        // would give a 4-byte result starting with byte 15 and deltas from table[9].
        if (step % 2 != 0) {
            table = cipherBytes;
            value = 115 - seedKey;
            offset = 99 - offsetKey;
            int length = 24 - lengthKey;
            out = new byte[length];
            last = length - 1;
        } else {
            table = cipherBytes;
            value = 20 << seedKey;
            offset = 9 / offsetKey;
            int length = 37 >> lengthKey;
            out = new byte[length];
            last = length + 126;
        }
        decode:
        {
            int delta;
            int pos;
            if (table == null) {
                step = entryState + 59;
                int state = step % 128;
                counter = state;
                parity = step % 2;
                step = state + 35;
                state = step % 128;
                stateIndex = state;
                parity = step % 2;
                step = state + 73;
                counter = step % 128;
                parity = step % 2;
                delta = offset;
                pos = 0;
                value = last;
            } else {
                step = entryState + 125;
                counter = step % 128;
                parity = step % 2;
                pos = 0;
                // The first output byte is the seed itself; a one-byte result stops here without
                // reading the table.
                out[pos] = (byte) value;
                if (pos == last) {
                    break decode;
                }
                step = counter + 19;
                int state = step % 128;
                stateIndex = state;
                parity = step % 2;
                step = state + 91;
                counter = step % 128;
                parity = step % 2;
                // Delta for the next byte comes from the table at offset, which moves forward one
                // entry per byte written.
                delta = table[offset];
                step = state + 57;
                counter = step % 128;
                parity = step % 2;
                pos++;
            }
            while (true) {
                // Each byte is the previous value minus the delta minus 5, kept as an int and
                // truncated to a byte on store; e.g. a previous value of 15 and a delta of -10
                // give 20.
                value = value - delta - 5;
                offset++;
                step = stateIndex + 121;
                counter = step % 128;
                parity = step % 2;
                out[pos] = (byte) value;
                // Stops after writing index last, so out holds length bytes built from length - 1
                // table entries.
                if (pos == last) {
                    break;
                }
                step = counter + 19;
                int state = step % 128;
                stateIndex = state;
                parity = step % 2;
                step = state + 91;
                counter = step % 128;
                parity = step % 2;
                delta = table[offset];
                step = state + 57;
                counter = step % 128;
                parity = step % 2;
                pos++;
            }
        }
        // Further updates after decoding; the next call's entryState and branch depend on counter
        // as left here.
        step = stateIndex + 93;
        counter = step % 128;
        parity = step % 2;
        // String(byte[], int) with a high byte of 0 maps each byte b to the char (b & 0xff), so
        // each output byte becomes exactly one char in the range 0 to 255.
        String str = new String(out, 0);
        step = counter + 45;
        int state = step % 128;
        stateIndex = state;
        parity = step % 2;
        step = state + 101;
        state = step % 128;
        counter = state;
        parity = step % 2;
        step = state + 13;
        stateIndex = step % 128;
        parity = step % 2;
        return str;
    }
}
