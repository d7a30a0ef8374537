/*
 * Dagger members injector for BarcodeManualEntryFragment. It keeps one ThemeStyler provider. When
 * injectMembers runs, it fetches a value from that provider and stores it in the fragment's
 * colorManager field through the static injectColorManager method.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class BarcodeManualEntryFragment_MembersInjector implements MembersInjector<BarcodeManualEntryFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public BarcodeManualEntryFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<BarcodeManualEntryFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new BarcodeManualEntryFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(BarcodeManualEntryFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(BarcodeManualEntryFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
