/*
 * A two-argument function whose apply may throw the checked exception type E.
 */
package app.fn;

public interface ThrowingBiFunction<X, Y, T, E extends Exception> {

  T apply(X x, Y y) throws E;

}
