package app.fn;

// Either the value of a computation or the error it failed with.
public final class Result<T, E> {

  private final T value;
  private final E error;

  private Result(final T value, final E error) {
    this.value = value;
    this.error = error;
  }

  public static <T, E> Result<T, E> ok(final T value) {
    return new Result<>(value, null);
  }

  public static <T, E> Result<T, E> error(final E error) {
    return new Result<>(null, error);
  }

  public boolean isError() {
    return error != null;
  }

  public T orElse(final T other) {
    return error != null ? other : value;
  }

  public Box<T> toBox() {
    return error != null ? Box.<T>empty() : Box.ofNullable(value);
  }

  @SuppressWarnings("unchecked")
  public <R> Result<R, E> andThen(
      final Mapper<? super T, ? extends Result<R, ? extends E>> mapper) {
    if (error != null) {
      return Result.error(error);
    }
    return (Result<R, E>) mapper.apply(value);
  }
}
