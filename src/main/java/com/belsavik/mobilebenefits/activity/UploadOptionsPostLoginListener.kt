/*
 * Once the post-login startup bundle is ready, passes its upload options to
 * SmartScanEobScanFormActivity.showUploadOptionsForUri together with the activity given at
 * construction.
 */
package com.belsavik.mobilebenefits.activity

import startup.PostLoginStartupBundle
import startup.PostLoginStartupListener

class UploadOptionsPostLoginListener internal constructor(private val activity: SmartScanEobScanFormActivity) : PostLoginStartupListener() {
    override fun onPostLoginStartupBundleReady(postLoginStartupBundleManager: PostLoginStartupBundle) {
        SmartScanEobScanFormActivity.showUploadOptionsForUri(
            activity,
            postLoginStartupBundleManager.getStartupBundle().getUploadOptions()
        )
    }
}
