/*
 * Hilt entry point in the fragment component, through which AcceptDocumentFragment receives
 * injected fields such as colorManager.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AcceptDocumentFragment_GeneratedInjector {
  void injectAcceptDocumentFragment(AcceptDocumentFragment acceptDocumentFragment);
}
