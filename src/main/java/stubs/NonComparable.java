package stubs;

// Equality and hashing are not supported on this type.
public final class NonComparable {
  @Override
  public final boolean equals(Object other) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
