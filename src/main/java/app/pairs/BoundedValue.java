/*
 * Pairs a value with an inclusive range of longs. The value is exposed through the Thunk
 * interface, and two instances are equal only when the value and both bounds match.
 */
package app.pairs;

import app.fn.Thunk;

public final class BoundedValue<T> implements Thunk<T> {

    private final T value;
    public final long lower;
    public final long upper;

    public BoundedValue(T value
            , long lower
            , long upper) {
        this.value = value;
        this.lower = lower;
        this.upper = upper;
    }

    public final boolean isWithin(long x) {
        // Both ends are inclusive: with lower 1 and upper 3, isWithin(3) is true and isWithin(4)
        // is false. If lower exceeds upper, no x is within.
        return lower <= x && x <= upper;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o == null)
            return false;
        else if (getClass() != o.getClass())
            return false;
        BoundedValue<?> that = (BoundedValue<?>) o;
        if (lower != that.lower)
            return false;
        else if (upper != that.upper)
            return false;
        else
            return value.equals(that.value);
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // The value must be non-null here and in equals, since both call methods on it.
        int result = value.hashCode();
        // Each 64-bit bound is folded into 32 bits by XOR of its two halves, as Long.hashCode
        // does.
        result = result * 31 + (int) (lower ^ (lower >>> 32));
        result = result * 31 + (int) (upper ^ (upper >>> 32));
        return result;
    }
}
