/*
 * Dagger members injector for BarcodeScannerFragment. It keeps one ThemeStyler provider. When
 * injectMembers runs, it fetches a value from that provider and assigns it to the fragment's
 * colorManager field.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class BarcodeScannerFragment_MembersInjector implements MembersInjector<BarcodeScannerFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public BarcodeScannerFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<BarcodeScannerFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new BarcodeScannerFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(BarcodeScannerFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(BarcodeScannerFragment instance, ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
