package com.belsavik.mobilebenefits.fragment;

import fa.a_2;

import app.core.ThemeStyler;

public final class InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector implements a_2<InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment> {
  private final qa.a_2<ThemeStyler> colorManagerProvider;

  public InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector(
      qa.a_2<ThemeStyler> colorManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
  }

  public static a_2<InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment> create(
      qa.a_2<ThemeStyler> colorManagerProvider) {
    return new InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector(colorManagerProvider);
  }

  @Override
  public void injectMembers(
      InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectColorManager(
      InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance,
      ThemeStyler colorManager) {
    instance.colorManager = colorManager;
  }
}
