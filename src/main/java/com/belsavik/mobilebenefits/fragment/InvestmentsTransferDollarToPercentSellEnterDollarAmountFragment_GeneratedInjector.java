package com.belsavik.mobilebenefits.fragment;

/**
 * Hilt entry point for injecting this fragment.
 */
public interface InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_GeneratedInjector {
  /**
   * Hilt calls this to inject the fields of the given fragment.
   */
  void injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment(
      InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment fragment);
}
