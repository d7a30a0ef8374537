package app.auth;

import data.DataObject;

import app.fn.Box;

import app.pairs.DebugInfo;

public final class TokenParser {

    // Call counters, stepped on each call.
    private static int stateCounter = 0;
    private static int nextState = 1;

    public static Token parseToken(DataObject object) {
        int counter = stateCounter;
        int sum = (counter & 0x19) - ~-(-(counter | 0x19)) - 1;
        nextState = sum % 128;
        int parity = sum % 2;
        Box debugInfo;

        if (object.has("debug_information")) {
            debugInfo = Box.of(new DebugInfo(object.getString("debug_information")));
            int state = nextState;
            int next = (state & ~0x47 | ~state & 0x47) - ~-(-((state & 0x47) << 1)) - 1;
            stateCounter = next % 128;
            int nextParity = next % 2;
        } else {
            debugInfo = Box.empty();
            int current = stateCounter;
            int combined = (current & 0x7c) + (current | 0x7c);
            int next = ((combined | 0xffffffff) << 1) - ~combined;
            nextState = next % 128;
            int nextParity = next % 2;
        }

        Token token = new Token(object.getString("token"), object.getNumber("expires_in").intValue(), debugInfo);

        int state = nextState;
        int low = state & 5;
        int after = ((state ^ 5 | low) << 1) - ((state | 5) & ~low);
        stateCounter = after % 128;
        int afterParity = after % 2;
        return token;
    }
}
