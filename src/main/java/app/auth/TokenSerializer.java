package app.auth;

import build.ObjectBuilder;

import data.DataObject;

import app.pairs.DebugInfo;

public final class TokenSerializer {

    // Call counters; some methods throw on one parity of their update.
    private static int stateCounter = 0;
    private static int nextState = 1;

    public static DataObject serializeToken(Token token) {
        int state = nextState;
        int low = state & 0x47;
        int high = -(-(state ^ 0x47 | low));
        int next = (low & high) + (high | low);
        stateCounter = next % 128;
        int parity = next % 2;

        if (parity != 0) {
            ObjectBuilder builder = ObjectBuilder.create().put("token", token.token).putInt("expires_in", token.expiresIn);
            token.debugInfos.ifPresent(info -> addDebugInfo(builder, info));
            builder.build();
            throw null;
        }

        ObjectBuilder builder = ObjectBuilder.create().put("token", token.token).putInt("expires_in", token.expiresIn);
        token.debugInfos.ifPresent(info -> addDebugInfo(builder, info));

        return builder.build();
    }

    private static void addDebugInfo(ObjectBuilder builder, DebugInfo info) {
        int counter = stateCounter;
        int low = counter & 0x73;
        int high = (counter | 0x73) & ~low;
        int doubled = -(-(low << 1));
        int next = (high & doubled) + (high | doubled);
        nextState = next % 128;
        int parity = next % 2;

        builder.put("debug_information", info.text);

        int state = nextState;
        int after = ((state ^ 0x5f | state & 0x5f) << 1) - (~state & 0x5f | state & ~0x5f);
        stateCounter = after % 128;

        if (after % 2 != 0) {
            throw null;
        }
    }
}
