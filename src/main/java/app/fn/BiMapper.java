/*
 * Function shape that combines one A and one B into an R.
 */
package app.fn;

public interface BiMapper<A, B, R> {

  R combine(A a, B b);

}
