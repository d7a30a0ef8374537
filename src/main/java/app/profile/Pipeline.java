/*
 * Groups three deferred computations in public fields named for pending, running and finished
 * stages. Each is a Thunk yielding a Result of Boolean or Exception, and nothing here invokes
 * them. toList copies an Iterable's elements into a new ArrayList in iteration order.
 */
package app.profile;

import java.util.ArrayList;
import java.util.Iterator;

import app.fn.Thunk;
import app.fn.Result;

public final class Pipeline {
  // Rolling flow counters; an odd parity inside the loop makes toList throw.
  private static int counter = 1;
  private static int parity = 0;

  public Thunk<Result<Boolean, Exception>> pending;
  public Thunk<Result<Boolean, Exception>> running;
  public Thunk<Result<Boolean, Exception>> finished;

  public Pipeline() {}

  public static <T> ArrayList<T> toList(Iterable<T> iterable) {
    // A new list is built on every call, so adding to or removing from it leaves the source
    // iterable unchanged.
    ArrayList<T> list = new ArrayList<>();
    Iterator<T> it = iterable.iterator();

    parity = (counter + 35) % 128;

    while (it.hasNext()) {
      parity = (counter + 73) % 128;

      list.add(it.next());

      if (parity % 2 != 0) {
        throw new NullPointerException();
      }
    }

    counter = (parity + 91) % 128;

    return list;
  }

  public Pipeline(Thunk<Result<Boolean, Exception>> pending_, Thunk<Result<Boolean, Exception>> running_, Thunk<Result<Boolean, Exception>> finished_) {
    pending = pending_;
    running = running_;
    finished = finished_;
  }
}
