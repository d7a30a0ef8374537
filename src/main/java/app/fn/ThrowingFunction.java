/*
 * Function from F to T whose apply may throw the checked exception E.
 */
package app.fn;

public interface ThrowingFunction<F, T, E extends Exception> {

  T apply(F f) throws E;

}
