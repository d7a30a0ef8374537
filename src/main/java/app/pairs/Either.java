/*
 * Holds one of two alternatives, each wrapped in a Box. The private constructor leaves the two
 * factories as the only way to build one, and each factory fills one Box and leaves the other
 * empty.
 */
package app.pairs;

import app.fn.Box;

public final class Either<U, V> {

    public final Box<U> left;
    public final Box<V> right;

    private Either(Box<U> left, Box<V> right) {
        this.left = left;
        this.right = right;
    }

    public static <U, V> Either<U, V> ofLeft(U value) {
        return new Either<>(Box.of(value), Box.<V>empty());
    }

    public static <U, V> Either<U, V> ofRight(V value) {
        return new Either<>(Box.<U>empty(), Box.of(value));
    }

    /**
     * A false result means the value sits in right, because every instance comes from one of the
     * two factories.
     */
    public final boolean isLeftPresent() {
        return left.isPresent();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Either<?, ?> either = (Either<?, ?>) obj;
        // Compares side by side, delegating each side to Box.equals.
        if (!left.equals(either.left)) {
            return false;
        }
        return right.equals(either.right);
    }

    @Override
    public final int hashCode() {
        int result = left.hashCode();
        result = result * 31 + right.hashCode();
        return result;
    }
}
