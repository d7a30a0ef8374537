/*
 * Declares one method that injects the fields of a DebitCardLostStolenFragment.
 */
package com.belsavik.mobilebenefits.fragment;

public interface DebitCardLostStolenFragment_GeneratedInjector {
  void injectDebitCardLostStolenFragment(DebitCardLostStolenFragment debitCardLostStolenFragment);
}
