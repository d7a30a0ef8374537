package app.fn;

public interface Thunk<T> {

  T get();

}
