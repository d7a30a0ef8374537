package app.profile;

import java.nio.charset.Charset;

public final class Charsets {

  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static final Charset DEFAULT = Charset.defaultCharset();

  private Charsets() {}
}
