package app.profile;

// Identifies an EntryMap; it has no members of its own.
public final class ProfileKey {
}
