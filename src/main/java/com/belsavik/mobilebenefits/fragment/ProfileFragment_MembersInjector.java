package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

import qa.a_2;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final a_2<ThemeStyler> colorManagerProvider;

  public ProfileFragment_MembersInjector(a_2<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      a_2<ThemeStyler> colorManagerProvider) {
    return new ProfileFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(ProfileFragment instance, ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
