package app.auth;

import data.DataArray;
import data.DataObject;

import java.util.Collections;

import app.fn.Box;
import app.fn.TransformingIterable;

import app.pairs.TextError;

import app.profile.ByteChecksum;
import app.profile.FlagsBuilder;

import app.settings.AppSettings;

public final class SessionResult {

    // Call counters; some methods throw on one parity of their update.
    private static int opState = 1;
    private static int opCount = 0;

    public Box<Token> tokens;

    public SessionResult() {}

    public static DataArray buildResult(AppSettings settings) {
        int sum = opCount + 117;
        opState = sum % 128;
        int parity = sum % 2;
        Box certificateInfoBox = settings.credentials.map(CredentialsSerializer::serialize);
        ByteChecksum builder = ByteChecksum.create();
        builder.addInt(FlagsBuilder.create().set(1, settings.secure).set(128, settings.compressed).set(2, settings.cacheable).set(4, settings.retryOnFailure).set(8, settings.strict).set(16, settings.debug).set(64, settings.verbose).set(32, settings.enabled).build().value);
        ByteChecksum sourcesBuilder = ByteChecksum.create();
        sourcesBuilder.addStrings((Iterable) settings.sources.map(iterable -> mapEntries(iterable)).orElse(Collections.emptySet()));
        builder.addHasher(sourcesBuilder.getHasher());
        builder.addString(settings.host.get());
        builder.addInt(settings.timeoutMillis);
        builder.addString(settings.token.get());
        builder.addHasher(SessionBuilder.buildAll(settings.rules));
        builder.addInt(settings.port.get());
        builder.addString(settings.name.get());
        builder.addLong(settings.minSize.get());
        builder.addLong(settings.maxSize.get());
        builder.addString(settings.label.get());
        builder.addString(settings.locale.toString());
        builder.addRecord((DataObject) certificateInfoBox.get());
        DataArray hasher = builder.getHasher();
        int count = opCount;
        int low = count & 1;
        int shifted = (count ^ 1 | low) << 1;
        int negated = -((count | 1) & ~low);
        int next = (shifted ^ negated) + ((negated & shifted) << 1);
        opState = next % 128;
        if (next % 2 != 0) {
            return hasher;
        }
        throw null;
    }

    private static Iterable mapEntries(Iterable<TextError> iterable) {
        int state = opState;
        int next = ((state | 0x7b) << 1) - (state ^ 0x7b);
        opCount = next % 128;
        if (next % 2 == 0) {
            return TransformingIterable.transform(entry -> extractValue(entry), iterable);
        }
        TransformingIterable.transform(entry -> extractValue(entry), iterable);
        throw null;
    }

    private static String extractValue(TextError entry) {
        int sum = opCount + 60 - 1;
        int state = sum % 128;
        opState = state;
        int parity = sum % 2;
        String value = entry.value;
        int low = state & 0x5d;
        int next = ((state | 0x5d) & ~low) + (low << 1);
        opCount = next % 128;
        if (next % 2 == 0) {
            return value;
        }
        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        int state = opState;
        int mixed = ((state | 0x64) << 1) - (state ^ 0x64) - 1;
        int count = mixed % 128;
        opCount = count;
        int parity = mixed % 2;
        identical: {
            if (parity == 0) {
                if (this == other) {
                    break identical;
                }
            } else {
                int trap = 46 / 0;
                if (this == other) {
                    break identical;
                }
            }
            if (other != null) {
                int next = ((state ^ 0x71 | state & 0x71) << 1) - (~state & 0x71 | state & ~0x71);
                opCount = next % 128;
                int nextParity = next % 2;
                Class otherClass = other.getClass();
                if (SessionResult.class == otherClass) {
                    SessionResult that = (SessionResult) other;
                    boolean eq = tokens.equals(that.tokens);
                    int current = opState;
                    int after = ((current | 0x58) << 1) - (current ^ 0x58) - 0 - 1;
                    opCount = after % 128;
                    int afterParity = after % 2;
                    return eq;
                }
            }
            int current = opState;
            int low = current & 0xb;
            int high = current | 0xb;
            int next = (low & high) + (high | low);
            opCount = next % 128;
            if (next % 2 == 0) {
                return false;
            }
            throw null;
        }
        int sum = (count ^ 0x6f) + ((count & 0x6f) << 1);
        int next = sum % 128;
        opState = next;
        boolean result = sum % 2 != 0;
        int flipped = next ^ 0x6f;
        int after = ((next & 0x6f | flipped) << 1) - ~-flipped - 1;
        opCount = after % 128;
        int afterParity = after % 2;
        return result;
    }

    @Override
    public final int hashCode() {
        int state = opState;
        int flipped = state ^ 9;
        int carry = -(-((state & 9) << 1));
        int next = ((flipped | carry) << 1) - (carry ^ flipped);
        opCount = next % 128;
        if (next % 2 == 0) {
            int hashCode = tokens.hashCode();
            int count = opCount;
            int low = count & 0x17;
            int shifted = (count ^ 0x17 | low) << 1;
            int negated = -((count | 0x17) & ~low);
            int after = (shifted & negated) + (negated | shifted);
            opState = after % 128;
            int parity = after % 2;
            return hashCode;
        }
        tokens.hashCode();
        throw null;
    }

    public SessionResult(Box<Token> tokens) {
        this.tokens = tokens;
    }

}
