/*
 * Dagger members injector for ScreenBaseFragment. It holds one provider per dependency. When
 * injectMembers runs, it asks each provider for a value and writes it into the fragment's
 * startupBundleManager and colorManager fields. The static inject methods perform the single field
 * writes, so they can also be called with explicit values.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import app.startup.StartupBundleManager;

import javax.inject.Provider;

public final class ScreenBaseFragment_MembersInjector implements MembersInjector<ScreenBaseFragment> {
  private final Provider<StartupBundleManager> startupBundleManagerProvider;

  private final Provider<ThemeStyler> colorManagerProvider;

  public ScreenBaseFragment_MembersInjector(
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeStyler> colorManagerProvider) {
    this.startupBundleManagerProvider = startupBundleManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ScreenBaseFragment> create(
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeStyler> colorManagerProvider) {
    return new ScreenBaseFragment_MembersInjector(startupBundleManagerProvider, colorManagerProvider);
  }

  /**
   * A value is fetched from each provider on every call, and the bundle manager is written before
   * the theme styler.
   */
  @Override
  public void injectMembers(ScreenBaseFragment instance) {
    injectStartupBundleManager(instance, startupBundleManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectStartupBundleManager(ScreenBaseFragment instance,
      StartupBundleManager startupBundleManager) {
    instance.startupBundleManager = startupBundleManager;
  }

  public static void injectColorManager(ScreenBaseFragment instance, ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
