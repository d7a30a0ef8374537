/*
 * Declares the hook that injects ProfileFragment's dependencies into a given instance.
 */
package com.belsavik.mobilebenefits.fragment;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
