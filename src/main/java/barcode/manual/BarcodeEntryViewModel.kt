/*
 * Validates a manually entered barcode held in the mutable product and publishes the result
 * through LiveData as an error string resource and a validity flag. Callers update product.barcode
 * first and then call validate().
 */
package barcode.manual

import androidx.lifecycle.MutableLiveData
import com.belsavik.mobilebenefits.nba.R

class BarcodeEntryViewModel {
    private val maxLength = 20
    val product = Product("")
    val errorMessage = MutableLiveData<Int?>()
    val isValid = MutableLiveData<Boolean>()

    private fun checkBarcode(): Boolean {
        // The old error is cleared first, so an empty barcode comes out invalid with no message
        // shown.
        errorMessage.setValue(null)

        if (product.barcode.isEmpty()) {
            return false
        }

        if(TextValidator.exceedsCharacterLimit(product.barcode, maxLength)) {
            errorMessage.setValue(R.string.barcodemanualentry_characterlimiterror)
            return false
        }

        return true;
    }

    fun validate(): Boolean {
        if(!checkBarcode()) {
            isValid.setValue(false)
            return false
        }

        isValid.setValue(true)
        return true
    }
}
