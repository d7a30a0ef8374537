/*
 * Injects the ThemeStyler that the fragment uses as colorManager. The Provider given to create or
 * the constructor is kept, and each injectMembers call asks it for a value with get(). That value
 * is written straight into the fragment's field through the static injectColorManager, so the
 * field must stay non-private and keep its name.
 */
package com.belsavik.mobilebenefits.fragment;

import app.core.ThemeStyler;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector implements MembersInjector<InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(
      InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    // Direct field assignment with no null check.
    instance.colorManager = colorManager;
  }
}
