/*
 * Supplies a T through get, which may throw the checked exception type E.
 */
package app.fn;

public interface ThrowingSupplier<T, E extends Exception> {

  T get() throws E;

}
