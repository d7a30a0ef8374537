/*
 * Dagger member injector that sets the fragment's injected colorManager field from a Provider.
 */
package com.belsavik.mobilebenefits.fragment;

import app.core.ThemeStyler;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Provides a default implementation of MembersInjector
 */
public final class InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector implements MembersInjector<InvestmentsTransferPercentToPercentSellEnterPercentFragment> {
  /**
   * Supplies the ThemeStyler; get is called once per injectMembers call, so the provider decides
   * whether each injection gets a new or shared instance.
   */
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferPercentToPercentSellEnterPercentFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsTransferPercentToPercentSellEnterPercentFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(InvestmentsTransferPercentToPercentSellEnterPercentFragment instance,
      ThemeStyler colorManager) {
    // Writes the field directly, which works because colorManager is protected and this class
    // shares the fragment's package.
    instance.colorManager = colorManager;
  }
}
