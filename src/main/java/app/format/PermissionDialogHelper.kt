/*
 * Shows the camera permission dialogs as fragments under fixed tags on the given FragmentManager.
 * One is an optional rationale prompt that can stand between the caller and its action. The other
 * is an error dialog telling the user the permission was denied.
 */
package app.format

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import app.dialog.ErrorDialogFragment
import app.dialog.MessageDialog
import com.belsavik.mobilebenefits.nba.R

/**
 * Common Permission requesting dialogs.
 */

object PermissionDialogHelper {

    /**
     * Run the provided action, first asking the user to confirm through the camera
     * permission rationale dialog when [showRationale] is set.
     */
    @JvmStatic
    fun requestWithRationale(
            context: Context,
            fragmentManager: FragmentManager,
            showRationale: Boolean,
            action: Runnable
    ) {

        // Without a rationale the action runs at once. With one, the action runs only from the
        // dialog's click listener.
        if (showRationale) {
            val message = MessageDialog()
            val title = context.getString(R.string.permissions_dialogtitle)
            val body = context.getString(R.string.permissions_rationalecamera)
            val positiveText = context.getString(android.R.string.ok)
            val negativeText = context.getString(android.R.string.cancel)
            message.configure(title,
                    body,
                    DialogInterface.OnClickListener { dialog, which -> action.run() },
                    positiveText,
                    negativeText
            )
            message.show(fragmentManager, "CAMERA_PERMISSION_RATIONALE_DIALOG_TAG")
        } else {
            action.run()
        }
    }

    @JvmStatic
    fun showDeniedDialog(context: Context, fragmentManager: FragmentManager) {
        // The denied dialog has no callback and only shows the title and the denial message.
        val denied = ErrorDialogFragment()
        denied.showTitledMessage(
                context.getString(R.string.permissions_dialogtitle),
                context.getString(R.string.permissions_deniedcamera)
        )
        denied.show(fragmentManager, "CAMERA_PERMISSION_INFO_DIALOG_TAG")
    }
}
