package app.profile;

// Packs booleans into one int, each as its bit.
public final class FlagsBuilder {

  private int value;

  private FlagsBuilder() {}

  public static FlagsBuilder create() {
    return new FlagsBuilder();
  }

  public FlagsBuilder set(int bit, boolean on) {
    if (on) {
      value |= bit;
    }
    return this;
  }

  public Flags build() {
    return new Flags(value);
  }

  public static final class Flags {
    public final int value;

    private Flags(int value) {
      this.value = value;
    }
  }
}
