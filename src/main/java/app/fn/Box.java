package app.fn;

import java.util.NoSuchElementException;

// A value that may be absent (null means absent).
public final class Box<T> {

  private final T value;

  private Box(final T value) {
    this.value = value;
  }

  public static <T> Box<T> of(final T value) {
    return new Box<>(value);
  }

  public static <T> Box<T> ofNullable(final T value) {
    return new Box<>(value);
  }

  public static <T> Box<T> empty() {
    return new Box<>(null);
  }

  public boolean isPresent() {
    return value != null;
  }

  public T get() {
    if (value == null) {
      throw new NoSuchElementException();
    }
    return value;
  }

  public T orElse(final T other) {
    return value != null ? value : other;
  }

  public T orElseGet(final Thunk<? extends T> other) {
    return value != null ? value : other.get();
  }

  public void ifPresent(final Action2<? super T> action) {
    if (value != null) {
      action.accept(value);
    }
  }

  public <R> Box<R> map(final Mapper<? super T, ? extends R> mapper) {
    return value != null ? Box.<R>ofNullable(mapper.apply(value)) : Box.<R>empty();
  }

  public <R> Box<R> flatMap(final Mapper<? super T, Box<R>> mapper) {
    return value != null ? mapper.apply(value) : Box.<R>empty();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Object other = ((Box<?>) o).value;
    return value == null ? other == null : value.equals(other);
  }

  @Override
  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }
}
