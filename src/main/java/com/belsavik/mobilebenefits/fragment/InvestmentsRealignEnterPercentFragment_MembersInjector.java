/*
 * Dagger members injector that sets the fragment's colorManager field from a Provider.
 * injectMembers calls the Provider's get() each time it runs, so every injected instance gets
 * whatever the Provider returns at that moment.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvestmentsRealignEnterPercentFragment_MembersInjector implements MembersInjector<InvestmentsRealignEnterPercentFragment> {
  // Held and queried at injection time, not at construction.
  private final javax.inject.Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsRealignEnterPercentFragment_MembersInjector(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsRealignEnterPercentFragment> create(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsRealignEnterPercentFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(InvestmentsRealignEnterPercentFragment instance) {
    // The only injected member is colorManager, so this is the whole injection.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(InvestmentsRealignEnterPercentFragment instance,
      ThemeStyler colorManager) {
    // Writes the protected field directly, which works because this class shares the fragment's
    // package.
    instance.colorManager = colorManager;
  }
}
