/*
 * Sets the fragment's injected ThemeStyler field from a Provider. create or the constructor keeps
 * the provider. injectMembers asks it for an instance and hands it to the static
 * injectColorManager, which writes the protected colorManager field directly, so that field must
 * stay accessible from this package.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.core.ThemeStyler;

public final class InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector implements MembersInjector<InvestmentsTransferDollarToPercentBuyEnterPercentFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferDollarToPercentBuyEnterPercentFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsTransferDollarToPercentBuyEnterPercentFragment instance) {
    // get is called on each injection. Whether it returns a shared or a fresh ThemeStyler depends
    // on the provider passed in.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(
      InvestmentsTransferDollarToPercentBuyEnterPercentFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
