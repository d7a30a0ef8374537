/*
 * Hilt entry point for injecting the enter-percent fragment's fields.
 */
package com.belsavik.mobilebenefits.fragment;

public interface InvestmentsRealignEnterPercentFragment_GeneratedInjector {
  void injectInvestmentsRealignEnterPercentFragment(
      InvestmentsRealignEnterPercentFragment investmentsRealignEnterPercentFragment);
}
