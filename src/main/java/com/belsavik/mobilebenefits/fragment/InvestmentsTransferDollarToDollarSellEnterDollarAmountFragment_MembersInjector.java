/*
 * Dagger members injector that fills the fragment's colorManager field with a ThemeStyler taken
 * from a Provider. injectMembers asks the provider on each call and passes the result to the
 * static injectColorManager. That method writes the field directly, so the field must stay visible
 * to this package.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.core.ThemeStyler;

public final class InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector implements MembersInjector<InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment instance) {
    // The fragment cannot build its view until this runs, because onCreateView styles its buttons
    // and field through colorManager.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(
      InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
