package app.pairs;

import app.fn.Box;

public final class Item {

    public final Box<String> name;
    public final Iterable<String> values;
    public final int count;

    public Item(Box<String> name, Iterable<String> values, int count) {
        this.name = name;
        this.values = values;
        this.count = count;
    }
}
