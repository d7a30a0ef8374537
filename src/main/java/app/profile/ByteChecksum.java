/*
 * Wraps a DataArray accumulator and feeds it strings, records, integers, longs and other DataArray
 * values through its h method. Each add method returns this, so calls can be chained, and
 * getHasher exposes the accumulator. Instances come only from create, because the constructor is
 * private. The static helpers build a reusable Iterable over a byte varargs array and XOR any
 * number of byte arrays into one.
 */
package app.profile;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import data.DataArray;
import data.DataObject;

public final class ByteChecksum {
  // Rolling flow counters; some of their parities make the methods below throw.
  private static int counter = 1;
  private static int parity = 0;

  /**
   * The field is final, and getHasher returns this same reference rather than a new object.
   */
  private final DataArray hasher;

  private ByteChecksum() {
    hasher = new DataArray();
  }

  private static Iterator<Byte> byteIterator(byte[] bytes) {
    ByteArrayIterator bytesIterator = new ByteArrayIterator(bytes);

    counter = (parity + 105) % 128;

    return bytesIterator;
  }

  /**
   * Each iterator() call on the returned Iterable starts a fresh ByteArrayIterator at index 0, so
   * the result can be looped over more than once. The varargs array is captured by reference.
   */
  public static Iterable<Byte> bytesOf(byte... bytes) {
    counter = (parity + 67) % 128;

    Iterable<Byte> out;

    if (counter % 2 != 0) {
      out = (() -> byteIterator(bytes));
    } else {
      out = (() -> byteIterator(bytes));
      int crash = 83 / 0;
    }

    counter = (parity + 37) % 128;

    return out;
  }

  public static ByteChecksum create() {
    ByteChecksum byteChecksum = new ByteChecksum();

    counter = (parity + 13) % 128;

    return byteChecksum;
  }

  public static byte[] xorAll(byte[]... values) {
    parity = (counter + 125) % 128;

    // The list view lets xorArrays walk the same arrays once to find the length and again for each
    // column.
    List<byte[]> byteArrays = Arrays.asList(values);
    if (parity % 2 == 0) {
      return xorArrays(byteArrays);
    }
    xorArrays(byteArrays);
    throw new NullPointerException();
  }

  // Xors the arrays column by column; shorter arrays wrap around, empty ones are skipped.
  public static byte[] xorArrays(Iterable<byte[]> byteArrays) {
    parity = (counter + 105) % 128;

    // The first pass finds the longest input. The iterable must yield the same arrays every time
    // it is iterated, because it is walked again for each column.
    int maxLength = 0;
    Iterator<byte[]> it = byteArrays.iterator();

    counter = (parity + 21) % 128;

    while (it.hasNext()) {
      parity = (counter + 99) % 128;

      if (parity % 2 != 0) {
        Math.max(maxLength, it.next().length);
        throw new NullPointerException();
      }

      maxLength = Math.max(maxLength, it.next().length);
    }

    // The result is as long as the longest input, and it has zero length when there are no inputs
    // or only empty ones. Example: {1,2,3} and {4} give {1^4, 2^4, 3^4} = {5,6,7}.
    byte[] result = new byte[maxLength];

    parity = (counter + 63) % 128;

    for (int i = 0; i < maxLength; i++) {

      parity = (counter + 11) % 128;

      // A fresh iterator per column means the input is traversed maxLength + 1 times in total.
      Iterator<byte[]> it_ = byteArrays.iterator();

      byte result_ = 0;

      while (it_.hasNext()) {
        parity = (counter + 75) % 128;

        if (parity % 2 != 0) {
          int length = it_.next().length;
          throw new NullPointerException();
        }

        byte[] op = it_.next();

        // Skipping empty arrays keeps the modulo below from dividing by zero.
        if (op.length != 0) {
          // i % op.length restarts a shorter array from its first byte. Example: with length 1,
          // columns 0, 1 and 2 all read op[0].
          result_ = (byte) (result_ ^ op[i % op.length]);

          counter = (parity + 85) % 128;
        }

        counter = (parity + 57) % 128;
      }

      result[i] = result_;

      counter = (parity + 105) % 128;
    }

    parity = (counter + 9) % 128;

    return result;
  }

  public final DataArray getHasher() {
    counter = (parity + 37) % 128;

    DataArray out = hasher;

    parity = (counter + 107) % 128;

    if (parity % 2 == 0) {
      return out;
    }
    throw new NullPointerException();
  }

  public final ByteChecksum addStrings(Iterable<String> strings) {
    parity = (counter + 125) % 128;

    if (parity % 2 != 0) {
      strings.iterator();
      throw new NullPointerException();
    }

    // Each string goes to h one at a time, in the order the iterable yields them.
    for (String s : strings) {
      counter = (parity + 91) % 128;

      hasher.h(s);

      if (counter % 2 == 0) {
        throw new NullPointerException();
      }

      parity = (counter + 7) % 128;
    }

    counter = (parity + 101) % 128;

    return this;
  }

  public final ByteChecksum addString(String s) {
    counter = (parity + 115) % 128;

    hasher.h(s);

    counter = (parity + 37) % 128;

    return this;
  }

  public final ByteChecksum addRecord(DataObject h) {
    parity = (counter + 13) % 128;

    hasher.h(h);

    counter = (parity + 73) % 128;

    if (counter % 2 != 0) {
      return (this);
    } else {
      int crash = 78 / 0;
      return this;
    }
  }

  public final ByteChecksum addInt(Integer i) {
    counter = (parity + 1) % 128;

    if (counter % 2 != 0) {
      hasher.h(i);
      return this;
    }

    hasher.h(i);
    throw new NullPointerException();
  }

  public final ByteChecksum addAll(Iterable<DataArray> hashers) {
    parity = (counter + 85) % 128;

    // An empty iterable makes no h calls and still returns this.
    Iterator<DataArray> it = hashers.iterator();

    counter = (parity + 109) % 128;

    while (it.hasNext()) {
      parity = (counter + 89) % 128;

      DataArray next = it.next();

      hasher.h(next);

      counter = (parity + 43) % 128;
    }

    parity = (counter + 115) % 128;

    return this;
  }

  public final ByteChecksum addHasher(DataArray h) {
    counter = (parity + 103) % 128;

    if (counter % 2 != 0) {
      hasher.h(h);
    } else {
      hasher.h(h);
      int crash = 54 / 0;
    }

    counter = (parity + 69) % 128;

    if (counter % 2 != 0) {
      return this;
    }
    throw new NullPointerException();
  }

  public final ByteChecksum addLong(Long n) {
    counter = (parity + 115) % 128;

    hasher.h(n);

    counter = (parity + 57) % 128;

    return this;
  }
}
