/*
 * Injection entry point that takes a BarcodeManualEntryFragment to inject.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

public interface BarcodeManualEntryFragment_GeneratedInjector {
  void injectBarcodeManualEntryFragment(BarcodeManualEntryFragment barcodeManualEntryFragment);
}
