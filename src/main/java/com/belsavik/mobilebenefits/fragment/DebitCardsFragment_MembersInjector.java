/*
 * Sets a DebitCardsFragment's colorManager field from a ThemeStyler provider, with one provider
 * lookup per injectMembers call.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class DebitCardsFragment_MembersInjector implements MembersInjector<DebitCardsFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public DebitCardsFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<DebitCardsFragment> create(Provider<ThemeStyler> colorManagerProvider) {
    return new DebitCardsFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(DebitCardsFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  /**
   * Static so a caller that already holds a ThemeStyler can set the field without a provider; it
   * writes the field directly, so colorManager must stay visible to this package.
   */
  public static void injectColorManager(DebitCardsFragment instance, ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
