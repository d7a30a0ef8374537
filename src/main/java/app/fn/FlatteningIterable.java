/*
 * Presents an iterable of iterables as one iterable that yields each inner iterable's elements in
 * order. Every call to iterator uses TransformingIterable to turn each inner iterable into its
 * iterator. It then hands the resulting iterator of iterators to FlatteningIterator, which walks
 * those iterators one after another.
 */
package app.fn;

import java.util.Arrays;
import java.util.Iterator;

public final class FlatteningIterable<E> implements Iterable<E> {

  private final Iterable<Iterable<E>> iterables;

  /**
   * Raw-typed method reference Iterable::iterator, used to turn each inner iterable into its
   * iterator.
   */
  private static final Mapper iteratorOf
      = (Mapper<Iterable, Iterator>) Iterable::iterator;
  // Shared state counters; their parity decides whether a call fails.
  private static int nextIndex = 1;
  private static int lastIndex;

  static {
    int state = 110;
    lastIndex = state % 128;
    if (state % 2 != 0) {
      throw null;
    }
  }

  private FlatteningIterable(final Iterable<Iterable<E>> iterables) {
    this.iterables = iterables;
  }

  public static <T> Iterable<T> flatten(
      final Iterable<Iterable<T>> iterables) {
    Iterable<T> iterable = new FlatteningIterable<>(iterables);
    nextIndex = (lastIndex + 87) % 128;
    return iterable;
  }

  @SafeVarargs
  public static <T> Iterable<T> flattenArray(final Iterable<T>... iterables) {
    Iterable<T> iterable = new FlatteningIterable<>(Arrays.asList(iterables));
    int state = lastIndex + 7;
    nextIndex = state % 128;
    if (state % 2 != 0) {
      return iterable;
    }
    throw null;
  }

  @Override
  public Iterator<E> iterator() {
    lastIndex = (nextIndex + 79) % 128;
    Iterator iterator = FlatteningIterator.flatten(
        TransformingIterable.transform(iteratorOf, iterables).iterator()
    );
    nextIndex = (lastIndex + 67) % 128;
    return iterator;
  }
}
