/*
 * Iterable that keeps a source iterable and a mapper. It stores no mapped values. Each call to
 * iterator takes a new iterator from the source and returns the result of MappingIterator.map over
 * that iterator and the mapper.
 */
package app.fn;

import java.util.Arrays;
import java.util.Iterator;

public final class TransformingIterable<F, T> implements Iterable<T> {

  private final Iterable<F> source;
  private final Mapper<F, T> mapper;
  // Shared state counters; their parity decides whether a call fails.
  private static int nextIndex = 1;
  private static int lastIndex;

  private TransformingIterable(final Iterable<F> source,
      final Mapper<F, T> mapper) {
    this.source = source;
    this.mapper = mapper;
  }

  public static <F, T> Iterable<T> transform(
      final Mapper<F, T> mapper, final Iterable<F> source) {
    Iterable<T> iterable = new TransformingIterable<>(source, mapper);
    int state = nextIndex + 111;
    lastIndex = state % 128;
    if (state % 2 != 0) {
      throw null;
    }
    return iterable;
  }

  @SafeVarargs
  public static <F, T> Iterable<T> ofArray(
      final Mapper<F, T> mapper, final F... elems) {
    Iterable<T> iterable = new TransformingIterable<>(Arrays.asList(elems),
        mapper);
    nextIndex = (lastIndex + 63) % 128;
    return iterable;
  }

  @Override
  public Iterator<T> iterator() {
    lastIndex = (nextIndex + 1) % 128;
    Iterator<T> iterator = MappingIterator.map(source.iterator(), mapper);
    lastIndex = (nextIndex + 47) % 128;
    return iterator;
  }
}
