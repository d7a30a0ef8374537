/*
 * Implements Dagger's MembersInjector to fill InvestmentsSuccessFragment's colorManager field with
 * a ThemeStyler taken from a Provider.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class InvestmentsSuccessFragment_MembersInjector implements MembersInjector<InvestmentsSuccessFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsSuccessFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  @Override
  public void injectMembers(InvestmentsSuccessFragment instance) {
    // Calls the provider on every injection, so the provider decides whether instances are shared.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static MembersInjector<InvestmentsSuccessFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsSuccessFragment_MembersInjector(colorManagerProvider);
  }

  /**
   * Writes the protected field directly, which works because this class is in the fragment's
   * package.
   */
  public static void injectColorManager(InvestmentsSuccessFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
