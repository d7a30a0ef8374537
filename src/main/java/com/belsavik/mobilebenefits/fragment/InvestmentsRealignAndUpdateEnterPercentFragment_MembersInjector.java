/*
 * Fills the fragment's injected colorManager field from a Dagger Provider. create wraps the
 * provider, and each injectMembers call takes one value from it and assigns it through
 * injectColorManager.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.core.ThemeStyler;

public final class InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector implements MembersInjector<InvestmentsRealignAndUpdateEnterPercentFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsRealignAndUpdateEnterPercentFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(InvestmentsRealignAndUpdateEnterPercentFragment instance) {
    // Takes a new value from the provider on each call; whether it is a shared instance depends on
    // how the provider is bound.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(InvestmentsRealignAndUpdateEnterPercentFragment instance,
      ThemeStyler colorManager) {
    // A direct field write, possible because colorManager is protected and this class is in the
    // same package.
    instance.colorManager = colorManager;
  }
}
