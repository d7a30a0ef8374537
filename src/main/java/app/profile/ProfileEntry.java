package app.profile;

import app.settings.AppSettings;

public final class ProfileEntry {

  public final Profile profile;
  public final AppSettings settings;

  public ProfileEntry(Profile profile_, AppSettings settings_) {
    profile = profile_;
    settings = settings_;
  }
}
