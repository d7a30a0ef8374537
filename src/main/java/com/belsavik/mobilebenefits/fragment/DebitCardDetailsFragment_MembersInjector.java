/*
 * Performs field injection for DebitCardDetailsFragment. It holds a ThemeStyler provider, and
 * injectMembers asks that provider for an instance and assigns it to the fragment's colorManager
 * field.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import app.core.ThemeStyler;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DebitCardDetailsFragment_MembersInjector implements MembersInjector<DebitCardDetailsFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public DebitCardDetailsFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<DebitCardDetailsFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new DebitCardDetailsFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(DebitCardDetailsFragment instance) {
    // get() is called on each injectMembers call, so whether instances are shared depends on the
    // provider's binding scope.
    injectColorManager(instance, colorManagerProvider.get());
  }

  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment.colorManager")
  public static void injectColorManager(DebitCardDetailsFragment instance,
      ThemeStyler colorManager) {
    // Writes the protected field directly, which is allowed because this class is in the same
    // package.
    instance.colorManager = colorManager;
  }
}
