/*
 * Callbacks a barcode UI calls to switch between scanner and manual entry, submit codes and show
 * dialogs.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

public interface BarcodeScannerListener {

	boolean shouldShowManualEntryButton();
	void showBarcodeScanner();
	void showManualEntry();
	void onBarcodeSubmit(final String barcode);
	void showWhereDoIFindCodeDialog();
	void showMaxExceededDialog(final String message);
}
