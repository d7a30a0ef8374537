/*
 * Dagger members injector for the fragment: create wraps a ThemeStyler Provider, and injectMembers
 * takes a value from that provider on each call. injectColorManager then assigns it straight to
 * the fragment's protected colorManager field, so that field must stay visible to this package.
 */
package com.belsavik.mobilebenefits.fragment;

import app.core.ThemeStyler;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector implements MembersInjector<InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment instance) {
    // A ThemeStyler is requested from the provider on every injection.
    injectColorManager(instance, colorManagerProvider.get());
  }

  /**
   * Injects the colorManager field into the given fragment.
   */
  public static void injectColorManager(
      InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
