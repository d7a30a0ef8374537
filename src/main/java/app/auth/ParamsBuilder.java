package app.auth;

import java.util.AbstractMap;
import java.util.Map;

import build.ObjectBuilder;

import data.DataObject;

import app.fn.TransformingIterable;

import app.pairs.ParameterKey;

import params.ParameterMap;

public final class ParamsBuilder {

    // Call counters, stepped on each call.
    private static int stateCounter = 0;
    private static int nextState = 1;

    // Maps a parameter entry to an entry keyed by the parameter's name.
    private static Map.Entry toSimpleEntry(Map.Entry source) {
        String string = ((ParameterKey) source.getKey()).name;
        Object value = source.getValue();
        AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry<>(string, value);

        int counter = stateCounter;
        int low = counter & 5;
        int mixed = -(-(counter ^ 5 | low));
        int next = ((low | mixed) << 1) - (mixed ^ low);
        nextState = next % 128;
        int parity = next % 2;

        return entry;
    }

    public static DataObject buildParams(ParameterMap parameters) {
        int counter = stateCounter;
        int sum = (counter ^ 0x74) + ((counter & 0x74) << 1);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        nextState = next % 128;
        int parity = next % 2;

        DataObject built = ObjectBuilder.create()
                .putEntries(TransformingIterable.transform(entry -> toSimpleEntry(entry), parameters.asMap().entrySet()))
                .build();

        int following = nextState + 37;
        stateCounter = following % 128;
        int followingParity = following % 2;

        return built;
    }
}
