package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import app.core.ThemeStyler;

public final class HsaTransactionAccountsFragment_MembersInjector implements MembersInjector<HsaTransactionAccountsFragment> {
  private final qa.a_2<ThemeStyler> colorManagerProvider;

  public HsaTransactionAccountsFragment_MembersInjector(
      qa.a_2<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<HsaTransactionAccountsFragment> create(
      qa.a_2<ThemeStyler> colorManagerProvider) {
    return new HsaTransactionAccountsFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(HsaTransactionAccountsFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(HsaTransactionAccountsFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
