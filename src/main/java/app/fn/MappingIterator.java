package app.fn;

import java.util.Iterator;

// Gives the mapper's result for each element of the source iterator.
public final class MappingIterator<F, T> implements Iterator<T> {

  private final Iterator<F> source;
  private final Mapper<F, T> mapper;

  private MappingIterator(final Iterator<F> source, final Mapper<F, T> mapper) {
    this.source = source;
    this.mapper = mapper;
  }

  public static <F, T> Iterator<T> map(final Iterator<F> source, final Mapper<F, T> mapper) {
    return new MappingIterator<>(source, mapper);
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public T next() {
    return mapper.apply(source.next());
  }

  @Override
  public void remove() {
    source.remove();
  }
}
