package app.fn;

import java.util.concurrent.Callable;

// Turns calls that may throw E into calls returning a Result holding the value or the E.
public final class Fallible {

  private Fallible() {}

  public static <T, E extends Exception> Thunk<Result<T, E>> wrapCallable(
      final Callable<T> callable, final Class<E> type) {
    return () -> {
      try {
        return Result.ok(callable.call());
      } catch (Exception e) {
        if (type.isInstance(e)) {
          return Result.error(type.cast(e));
        }
        throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
      }
    };
  }

  public static <T, E extends Exception> Thunk<Result<T, E>> wrapSupplier(
      final ThrowingSupplier<T, E> supplier, final Class<E> type) {
    return wrapCallable(supplier::get, type);
  }

  public static <F, T, E extends Exception> Mapper<F, Result<T, E>> wrapFunction(
      final ThrowingFunction<F, T, E> function, final Class<E> type) {
    return f -> wrapCallable(() -> function.apply(f), type).get();
  }

  public static <X, Y, T, E extends Exception>
      ThrowingBiFunction<X, Y, Result<T, E>, RuntimeException> wrapBiFunction(
          final ThrowingBiFunction<X, Y, T, E> function, final Class<E> type) {
    return (x, y) -> wrapCallable(() -> function.apply(x, y), type).get();
  }
}
