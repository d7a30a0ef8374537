/*
 * Supplies ProfileFragment's ThemeStyler through Dagger's MembersInjector contract. injectMembers
 * pulls a value from the provider and writes it straight into the fragment's colorManager field.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ThemeStyler> colorManagerProvider;

  public ProfileFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ThemeStyler> colorManagerProvider) {
    return new ProfileFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // The provider is asked on every call, so each injection gets whatever instance the provider
    // hands out, whether fresh or shared.
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(ProfileFragment instance, ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
