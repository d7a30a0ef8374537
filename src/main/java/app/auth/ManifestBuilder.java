package app.auth;

import build.ObjectBuilder;

import data.DataObject;

import app.pairs.CodeError;

public final class ManifestBuilder {

    // Call counters; some methods throw on one parity of their update.
    private static int stateCounter = 0;
    private static int nextState = 1;

    public static DataObject buildManifest(CodeError error, SessionResult result) {
        int sum = nextState + 106;
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        stateCounter = next % 128;
        int parity = next % 2;

        if (parity != 0) {
            ObjectBuilder builder = ObjectBuilder.create().put("application_manifest", error.value);
            result.tokens.ifPresent(token -> addOldToken(builder, token));
            builder.build();
            throw null;
        }

        ObjectBuilder builder = ObjectBuilder.create().put("application_manifest", error.value);
        result.tokens.ifPresent(token -> addOldToken(builder, token));
        DataObject manifest = builder.build();

        int state = nextState;
        int low = state & 0x6f;
        int high = state ^ 0x6f | low;
        int after = (low & high) + (high | low);
        stateCounter = after % 128;
        int afterParity = after % 2;

        return manifest;
    }

    private static void addOldToken(ObjectBuilder builder, Token token) {
        int state = nextState;
        int sum = (state & ~0x2d | ~state & 0x2d) + ((state & 0x2d) << 1);
        stateCounter = sum % 128;
        int odd = sum % 2 == 0 ? 0 : 1;

        builder.put("old_token", token.token);

        if (odd != 0) {
            int trap = 9 / 0;
        }
    }
}
