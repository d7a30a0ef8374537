/*
 * Sets the colorManager field of the sell-amount fragment from a Dagger provider, calling the
 * provider once for each injectMembers call.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

public final class InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector implements MembersInjector<InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment> {
  /**
   * Kept so that a value can be fetched from it at injection time rather than when this injector
   * is built.
   */
  private final javax.inject.Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment> create(
      javax.inject.Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance) {
    // Fetches a ThemeStyler from the provider and hands it to injectColorManager.
    injectColorManager(instance, colorManagerProvider.get());
  }

  /**
   * Writes straight to the field, which is why colorManager in the fragment is protected rather
   * than private.
   */
  public static void injectColorManager(
      InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
