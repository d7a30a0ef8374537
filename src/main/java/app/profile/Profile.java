package app.profile;

import java.util.Collection;
import java.util.Map;

import app.fn.Box;
import app.pairs.Item;

public final class Profile {

  public final int count;
  public final int limit;
  public final boolean enabled;
  public final boolean visible;
  public final boolean locked;
  public final Box<Collection<Item>> sources;
  public final String title;
  public final Map<String, String> labels;
  public final Box<String> provider;
  public final String subtitle;

  public Profile(int count_, int limit_, boolean enabled_, boolean visible_, boolean locked_,
      Box<Collection<Item>> sources_, String title_, Map<String, String> labels_,
      Box<String> provider_, String subtitle_) {
    count = count_;
    limit = limit_;
    enabled = enabled_;
    visible = visible_;
    locked = locked_;
    sources = sources_;
    title = title_;
    labels = labels_;
    provider = provider_;
    subtitle = subtitle_;
  }
}
