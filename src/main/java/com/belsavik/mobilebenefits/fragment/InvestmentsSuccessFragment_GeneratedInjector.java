package com.belsavik.mobilebenefits.fragment;

/**
 * Declares the one method used to inject members into InvestmentsSuccessFragment.
 */
public interface InvestmentsSuccessFragment_GeneratedInjector {
  void injectInvestmentsSuccessFragment(InvestmentsSuccessFragment investmentsSuccessFragment);
}
