package dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton

/**
 * A titled message with its buttons stacked one above the other. The arguments hold the texts
 * ("TITLE", "MESSAGE", "POSITIVE_BUTTON_TEXT", "NEUTRAL_BUTTON_TEXT", "NEGATIVE_BUTTON_TEXT"); a
 * button without text is left out. The positive and negative buttons call back the activity, which
 * implements [Listener]; every button closes the dialog.
 */
class VerticalButtonsDialog : DialogFragment() {

    interface Listener {
        fun onPositiveButtonClick(dialog: DialogFragment)
        fun onNegativeButtonClick(dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val listener = requireActivity() as Listener
        val buttons = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        fun addButton(textKey: String, onClick: () -> Unit) {
            val text = arguments.getString(textKey) ?: return
            buttons.addView(MaterialButton(requireContext()).apply {
                this.text = text
                setOnClickListener {
                    dismiss()
                    onClick()
                }
            })
        }
        addButton("POSITIVE_BUTTON_TEXT") { listener.onPositiveButtonClick(this) }
        addButton("NEUTRAL_BUTTON_TEXT") {}
        addButton("NEGATIVE_BUTTON_TEXT") { listener.onNegativeButtonClick(this) }
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getString("TITLE"))
            .setMessage(arguments.getString("MESSAGE"))
            .setView(buttons)
            .create()
    }
}
