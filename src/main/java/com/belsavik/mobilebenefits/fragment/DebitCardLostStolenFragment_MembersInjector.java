/*
 * Dagger MembersInjector that fills the fragment's single injected field. create wraps a Provider
 * of ThemeStyler; injectMembers asks that provider for an instance on each call and passes it to
 * injectColorManager, which assigns it straight to colorManager, reachable here because the field
 * is protected and this class shares its package.
 */
package com.belsavik.mobilebenefits.fragment;

import app.core.ThemeStyler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebitCardLostStolenFragment_MembersInjector implements MembersInjector<DebitCardLostStolenFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public DebitCardLostStolenFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<DebitCardLostStolenFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new DebitCardLostStolenFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(DebitCardLostStolenFragment instance) {
    // A new get call runs per injected instance, so the provider decides whether instances are
    // shared.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(DebitCardLostStolenFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
