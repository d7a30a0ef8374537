/*
 * Dagger members injector for the fragment: it keeps a ThemeStyler provider and, on injectMembers,
 * gets an instance from it and writes that into the fragment's colorManager field.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

public final class HsaTransactionAccountsFragment_MembersInjector implements MembersInjector<HsaTransactionAccountsFragment> {
  private final javax.inject.Provider<ThemeStyler> colorManagerProvider;

  public HsaTransactionAccountsFragment_MembersInjector(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<HsaTransactionAccountsFragment> create(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    return new HsaTransactionAccountsFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(HsaTransactionAccountsFragment instance) {
    // Calls get() once per injection; whether the instance is shared depends on how the provider
    // is bound.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(HsaTransactionAccountsFragment instance,
      ThemeStyler colorManager) {
    // A direct field write, which is why colorManager cannot be private.
    instance.colorManager = colorManager;
  }
}
