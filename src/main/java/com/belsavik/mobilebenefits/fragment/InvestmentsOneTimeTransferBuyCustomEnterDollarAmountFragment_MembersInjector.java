/*
 * Fills the fragment's injected ThemeStyler field. injectMembers takes an instance from the
 * provider given at construction and passes it to injectColorManager, which assigns it directly.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector implements MembersInjector<InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment instance) {
    // Calls get() on each injection, so the instance returned depends on how the provider is
    // scoped.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(
      InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    // Writes the field directly, which works because colorManager is protected and this class is
    // in the same package.
    instance.colorManager = colorManager;
  }
}
