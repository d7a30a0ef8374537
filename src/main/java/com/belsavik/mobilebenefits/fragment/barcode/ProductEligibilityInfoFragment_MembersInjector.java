/*
 * Dagger members injector that sets the fragment's colorManager field. injectMembers asks the
 * provider for a value on each call and delegates to injectColorManager.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.core.ThemeStyler;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductEligibilityInfoFragment_MembersInjector implements MembersInjector<ProductEligibilityInfoFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public ProductEligibilityInfoFragment_MembersInjector(
      Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ProductEligibilityInfoFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new ProductEligibilityInfoFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(ProductEligibilityInfoFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(ProductEligibilityInfoFragment instance,
      ThemeStyler colorManager) {
    // Direct field write, possible because the field is protected and this class is in the same
    // package.
    instance.colorManager = colorManager;
  }
}
