/*
 * Declares the one call that fills a DebitCardsFragment's injected fields.
 */
package com.belsavik.mobilebenefits.fragment;

public interface DebitCardsFragment_GeneratedInjector {
  void injectDebitCardsFragment(DebitCardsFragment debitCardsFragment);
}
