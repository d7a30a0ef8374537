/*
 * Single-argument function that converts a value of type F into a T.
 */
package app.fn;

public interface Mapper<F, T> {

  T apply(F f);

}
