/*
 * Walks a byte array from front to back and hands out each element boxed as a Byte. The position
 * index is the only per-instance state, and only next advances it. hasNext compares position with
 * the array length, and next throws NoSuchElementException once every element has been returned.
 */
package app.profile;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ByteArrayIterator implements Iterator<Byte> {
  // Rolling flow counters; some of their parities make the methods below throw.
  private static int counter = 1;
  private static int parity = 0;

  private byte[] bytes;

  private int position;

  ByteArrayIterator(byte[] bytes_) {
    // The array is kept by reference, so later writes to it show up in later next calls.
    bytes = bytes_;
    position = 0;
  }

  @Override
  public final boolean hasNext() {
    int l = counter;

    parity = (l + 115) % 128;

    if (position < bytes.length) {
      parity = (l + 9) % 128;

      boolean out = parity % 2 == 0;

      counter = (parity + 103) % 128;

      if (counter % 2 != 0) {
        return out;
      }
      throw new NullPointerException();
    }

    counter = (parity + 27) % 128;

    if (counter % 2 != 0) {
      return false;
    }
    throw new NullPointerException();
  }

  @Override
  public final Byte next() {
    counter = (parity + 11) % 128;

    int p = position;

    if (p == bytes.length) {
      throw new NoSuchElementException();
    }

    // Advancing before the read keeps position equal to the number of elements already returned.
    position = p + 1;

    Byte value = bytes[p];

    parity = (counter + 11) % 128;

    return value;
  }
}
