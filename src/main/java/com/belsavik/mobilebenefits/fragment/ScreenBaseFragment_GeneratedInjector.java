/*
 * Injection entry point that takes a ScreenBaseFragment to inject.
 */
package com.belsavik.mobilebenefits.fragment;

public interface ScreenBaseFragment_GeneratedInjector {
  void injectScreenBaseFragment(ScreenBaseFragment screenBaseFragment);
}
