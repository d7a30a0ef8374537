package app.auth;

import build.ObjectBuilder;

import data.DataArray;

import java.util.Collection;

import app.fn.Box;
import app.fn.TransformingIterable;

import app.profile.ByteChecksum;
import app.profile.FlagsBuilder;
import app.profile.Profile;

import app.pairs.DebugInfo;

public final class Token {

    // Call counters; some methods throw on one parity of their update.
    private static int opState = 1;
    private static int opSeed = 0;

    public String token;
    public int expiresIn;
    public Box<DebugInfo> debugInfos;

    public Token() {}

    public Token(String token, int expiresIn, Box<DebugInfo> debugInfos) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.debugInfos = debugInfos;
    }

    private static DataArray buildRequests(Collection collection) {
        int sum = opState + 68;
        int next = (sum & ~0) + (sum | 0xffffffff);
        opSeed = next % 128;
        int parity = next % 2;
        ByteChecksum builder = ByteChecksum.create();
        builder.addAll(TransformingIterable.transform(RequestBuilder::buildRequest, collection));
        DataArray requests = builder.getHasher();

        int following = opState + 78;
        int after = (following & ~0) + (following | 0xffffffff);
        opSeed = after % 128;
        if (after % 2 == 0) {
            return requests;
        }

        int trap = 63 / 0;
        return requests;
    }

    public static DataArray fromRequest(Profile profile) {
        int state = opState;
        int low = state & 0x51;
        int next = ((state | 0x51) & ~low) - ~-(-(low << 1)) - 1;
        opSeed = next % 128;
        int parity = next % 2;
        ByteChecksum builder = ByteChecksum.create();
        builder.addInt(profile.count);
        builder.addInt(profile.limit);
        int intValue = FlagsBuilder.create().set(1, profile.enabled).set(2, profile.visible).set(4, profile.locked).build().value;
        builder.addInt(intValue);
        builder.addString(profile.title);
        builder.addRecord(ObjectBuilder.create().putAll(profile.labels.entrySet()).build());
        builder.addHasher((DataArray) profile.sources.map(collection -> buildRequests(collection)).orElseGet(DataArray::new));
        builder.addString(profile.provider.get());
        builder.addString(profile.subtitle);
        DataArray request = builder.getHasher();

        int current = opState;
        int currentLow = current & 0x1d;
        int after = ((current ^ 0x1d | currentLow) << 1) - ((current | 0x1d) & ~currentLow);
        opSeed = after % 128;
        if (after % 2 == 0) {
            return request;
        }

        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        int seed = opSeed;
        int low = seed & 0x47;
        boolean same = true;
        int next = (~low & (seed | 0x47)) + (low << 1);
        int state = next % 128;
        opState = state;
        if (next % 2 != 0) {
            if (this != other) {
                differentClass: {
                    if (other != null) {
                        int sum = (seed ^ 0x16) + ((seed & 0x16) << 1);
                        int check = ~sum + ((sum & ~0) << 1);
                        opState = check % 128;
                        if (check % 2 == 0) {
                            Class otherClass = other.getClass();
                            int trap = 32 / 0;
                            if (Token.class != otherClass) {
                                break differentClass;
                            }
                        } else {
                            Class otherClass = other.getClass();
                            if (Token.class != otherClass) {
                                break differentClass;
                            }
                        }

                        Token that = (Token) other;
                        if (expiresIn != that.expiresIn) {
                            int current = opSeed;
                            int shifted = current + 16;
                            int mixed = ~shifted + ((shifted & ~0) << 1);
                            opState = mixed % 128;
                            int mixedParity = mixed % 2;
                            int after = current + 107 - 1 - 0 - 1;
                            opState = after % 128;
                            if (after % 2 != 0) {
                                return false;
                            }
                            throw null;
                        }
                        if (!token.equals(that.token)) {
                            int current = opSeed;
                            int after = (current & ~0x25 | ~current & 0x25) - ~((current & 0x25) << 1) - 1;
                            opState = after % 128;
                            int afterParity = after % 2;
                            return false;
                        }
                        boolean equals = debugInfos.equals(that.debugInfos);
                        int current = opSeed;
                        int shifted = (current ^ 0x6f | current & 0x6f) << 1;
                        int negated = -(~current & 0x6f | current & ~0x6f);
                        int after = (shifted ^ negated) + ((negated & shifted) << 1);
                        opState = after % 128;
                        int afterParity = after % 2;
                        return equals;
                    }
                }

                int current = opState;
                int after = ((current ^ 0x75 | current & 0x75) << 1) - (~current & 0x75 | current & ~0x75);
                opSeed = after % 128;
                if (after % 2 != 0) {
                    int trap = 10 / 0;
                    return false;
                }
                return false;
            }

            int stateLow = state & 0x1b;
            int stateHigh = -(-(state ^ 0x1b | stateLow));
            int after = ((stateLow | stateHigh) << 1) - (stateLow ^ stateHigh);
            opSeed = after % 128;
            return after % 2 != 0 ? false : same;
        }
        throw null;
    }

    @Override
    public final int hashCode() {
        int seed = opSeed;
        int low = seed & 0x31;
        int high = -(-(seed | 0x31));
        int next = ((low | high) << 1) - (high ^ low);
        opState = next % 128;
        int result;

        if (next % 2 == 0) {
            int shifted = token.hashCode() << 71;
            int negated = -this.expiresIn;
            int both = shifted & negated;
            int either = -(-(shifted ^ negated | both));
            result = ((both ^ either) + ((either & both) << 1)) * 86 >>> debugInfos.hashCode();
        } else {
            int tokenHash = token.hashCode() * 31;
            int expiresIn = this.expiresIn;
            int both = tokenHash & expiresIn;
            int combined = (((tokenHash | expiresIn) & ~both) + (both << 1)) * 31;
            int hashCode = debugInfos.hashCode();
            int overlap = combined & hashCode;
            result = ((combined | hashCode) & ~overlap) - ~-(-(overlap << 1)) - 1;
        }

        int state = opState;
        int stateLow = state & 0x4b;
        int after = stateLow - ~(state ^ 0x4b | stateLow) - 1;
        opSeed = after % 128;
        int calcCheck = after % 2;
        return result;
    }

}
