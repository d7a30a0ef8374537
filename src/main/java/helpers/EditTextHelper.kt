package helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object EditTextHelper {

    /** Calls [onChanged] after each edit of [editText]. */
    fun addTextChangedListener(editText: EditText, onChanged: (Editable?) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onChanged(s)
        })
    }

    /** Runs [action] when the keyboard's [imeActionId] key is pressed in [editText]. */
    fun onImeAction(editText: EditText, imeActionId: Int, action: () -> Unit) {
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == imeActionId) {
                action()
                true
            } else {
                false
            }
        }
    }
}
