package app.auth;

import data.DataArray;
import data.DataException;

import app.pairs.Item;

import app.profile.ByteChecksum;

final class RequestBuilder {

    // Call counters; some methods throw on one parity of their update.
    private static int stateCounter = 0;
    private static int nextState = 1;

    static DataArray buildRequest(Item item) {
        int counter = stateCounter;
        int low = counter & 0x6d;
        int high = counter | 0x6d;
        int next = ((low | high) << 1) - (high ^ low);
        nextState = next % 128;
        int parity = next % 2;

        DataArray request;
        try {
            ByteChecksum builder = ByteChecksum.create();
            builder.addString(item.name.get());
            DataArray hasher = ByteChecksum.create().addStrings(item.values).getHasher();
            builder.addHasher(hasher);
            builder.addInt(item.count);
            request = builder.getHasher();
        } catch (DataException e) {
            return new DataArray();
        }

        int state = nextState;
        int flipped = state ^ 0x45;
        int carry = (state & 0x45) << 1;
        int after = (flipped ^ carry) + ((carry & flipped) << 1);
        stateCounter = after % 128;
        if (after % 2 == 0) {
            return request;
        }

        int trap = 46 / 0;
        return request;
    }
}
