/*
 * Bundles a Pipeline, a Box of Log and a ProfileKey into one value whose equals and hashCode cover
 * all three fields. Static helpers turn a sequence of entries into a read-only map. copyEntries is
 * the core, and mapOf passes its varargs through it.
 */
package app.profile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.fn.Box;
import app.log.Log;

public final class EntryMap {
  // Rolling flow counters; some of their parities make the methods below throw.
  private static int counter = 1;
  private static int parity = 0;

  public Pipeline options = null;

  public Box<Log> handler = null;

  /**
   * Only the three-argument constructor sets key; the no-argument constructor leaves all three
   * fields null. equals and hashCode call methods on each field, so they need all three to be
   * non-null.
   */
  private ProfileKey key = null;

  public EntryMap() {}

  public static <K, V> Map<K, V> copyEntries(Iterable<Map.Entry<K, V>> entries) {
    HashMap<K, V> result = new HashMap<>();
    Iterator<Map.Entry<K, V>> it = entries.iterator();

    counter = (parity + 17) % 128;

    while (it.hasNext()) {
      parity = (counter + 3) % 128;

      Map.Entry<K, V> entry = it.next();
      // put replaces an earlier value for an equal key, so the last entry wins. Example: (a,1)
      // then (a,2) yields {a=2}.
      result.put(entry.getKey(), entry.getValue());

      parity = (counter + 69) % 128;
    }

    // The only reference to result is wrapped here, so the returned map cannot change after the
    // method returns.
    Map<K, V> out = Collections.unmodifiableMap(result);

    counter = (parity + 119) % 128;
    return out;
  }

  @SafeVarargs
  public static <K, V> Map<K, V> mapOf(Map.Entry<K, V>... entries) {
    counter = (parity + 91) % 128;

    boolean even = counter % 2 == 0;

    Map<K, V> out = copyEntries(Arrays.asList(entries));

    if (even) {
      int crash = 51 / 0;
    }

    parity = (counter + 33) % 128;
    return out;
  }

  @Override
  public final boolean equals(Object other) {
    int x = counter;

    parity = (x + 51) % 128;

    if (parity % 2 != 0) {
      throw new NullPointerException();
    }
    if (this == other) {
      parity = (x + 65) % 128;
      parity = (x + 95) % 128;
      return true;
    }
    if (other != null) {
      parity = (x + 111) % 128;

      // Requires the exact same runtime class rather than an instanceof match.
      if (EntryMap.class == other.getClass()) {
        EntryMap that = (EntryMap) other;

        if (!(this.options.equals(that.options))) {
          int y = counter + 73;
          parity = y % 128;
          return y % 2 != 0;
        }

        if (!(this.handler.equals(that.handler))) {
          parity = (counter + 85) % 128;
          counter = (parity + 111) % 128;
          return false;
        }

        // The keys are compared only after both options and handler are equal.
        boolean same = this.key.equals(that.key);
        counter = (parity + 73) % 128;
        return same;
      }
    }

    counter = (parity + 15) % 128;

    if (counter % 2 != 0) {
      return false;
    }
    throw new NullPointerException();
  }

  @Override
  public final int hashCode() {
    int h;

    counter = (parity + 25) % 128;

    if (counter % 2 != 0) {
      // Combines the three hashes with the multiplier 31. Example: hashes 1, 2 and 3 give (1*31 +
      // 2)*31 + 3 = 1026.
      h = options.hashCode() * 31;
      h = (h + handler.hashCode()) * 31;
      h = h + key.hashCode();
    } else {
      h = ((options.hashCode()) << 59) >> (handler.hashCode()) << 97;
      h *= key.hashCode();
    }

    return h;
  }

  public EntryMap(Pipeline options_, Box<Log> handler_, ProfileKey key_) {
    options = options_;
    handler = handler_;
    key = key_;
  }
}
