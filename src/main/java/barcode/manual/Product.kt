/*
 * Mutable holder whose barcode is edited in place by BarcodeEntryViewModel.
 */
package barcode.manual

data class Product(var barcode: String)
