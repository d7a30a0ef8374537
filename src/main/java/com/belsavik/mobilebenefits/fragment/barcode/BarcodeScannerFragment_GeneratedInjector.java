/*
 * Injection entry point that takes a BarcodeScannerFragment to inject.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

public interface BarcodeScannerFragment_GeneratedInjector {
  void injectBarcodeScannerFragment(BarcodeScannerFragment barcodeScannerFragment);
}
