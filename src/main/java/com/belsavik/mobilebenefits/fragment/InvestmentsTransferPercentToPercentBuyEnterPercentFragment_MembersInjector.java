/*
 * Dagger MembersInjector that fills the fragment's single @Inject field, colorManager, with a
 * value taken from a Provider of ThemeStyler each time injectMembers runs.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import app.core.ThemeStyler;
import javax.inject.Provider;

public final class InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector implements MembersInjector<InvestmentsTransferPercentToPercentBuyEnterPercentFragment> {
  /**
   * Queried once per injectMembers call; whether it returns a new or a shared ThemeStyler depends
   * on the scope of its binding.
   */
  private final Provider<ThemeStyler> colorManagerProvider;

  public InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<InvestmentsTransferPercentToPercentBuyEnterPercentFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsTransferPercentToPercentBuyEnterPercentFragment instance) {
    // The value is fetched at injection time, not when this injector is built.
    injectColorManager(instance, colorManagerProvider.get());
  }

  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment.colorManager")
  public static void injectColorManager(
      InvestmentsTransferPercentToPercentBuyEnterPercentFragment instance,
      ThemeStyler colorManager) {
    // Writes the protected field directly, which works because this class is in the same package
    // as the fragment.
    instance.colorManager = colorManager;
  }
}
