/*
 * Callback that consumes one value of type T and returns nothing.
 */
package app.fn;

public interface Action2<T> {

  void accept(T t);

}
