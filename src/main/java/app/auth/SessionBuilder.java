package app.auth;

import data.DataArray;

import app.fn.TransformingIterable;

import app.profile.ByteChecksum;

final class SessionBuilder {

    // Call counters; some methods throw on one parity of their update.
    private static int stateCounter = 0;
    private static int nextState = 1;

    private static DataArray buildSession(SessionState state) {
        int current = nextState;
        int sum = (current ^ 0x11) + ((current & 0x11) << 1);
        stateCounter = sum % 128;
        int parity = sum % 2;

        if (parity != 0) {
            ByteChecksum builder = ByteChecksum.create();
            builder.addString(state.session);
            builder.addString(state.question);
            builder.addInt(state.index);
            builder.addString(state.answer);
            builder.getHasher();
            throw null;
        }

        ByteChecksum builder = ByteChecksum.create();
        builder.addString(state.session);
        builder.addString(state.question);
        builder.addInt(state.index);
        builder.addString(state.answer);
        DataArray hasher = builder.getHasher();

        return hasher;
    }

    static DataArray buildAll(SessionState[] states) {
        int current = nextState;
        int sum = (current & ~0x35 | ~current & 0x35) - ~-(-((current & 0x35) << 1)) - 1;
        stateCounter = sum % 128;
        int parity = sum % 2;

        ByteChecksum builder = ByteChecksum.create();
        builder.addAll(TransformingIterable.ofArray(state -> buildSession(state), states));
        DataArray hasher = builder.getHasher();

        int counter = stateCounter;
        int low = counter & 0x37;
        int high = (counter | 0x37) & ~low;
        int doubled = -(-(low << 1));
        int after = ((high | doubled) << 1) - (high ^ doubled);
        nextState = after % 128;

        if (after % 2 == 0) {
            throw null;
        }

        return hasher;
    }
}
