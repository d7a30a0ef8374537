/*
 * ScreenActivity that always opens startup screen id 4 and passes true as the third argument of
 * configureToolbar.
 */
package com.belsavik.mobilebenefits.activity

class PostLoginResourcesActivity : ScreenActivity() {
    override fun setToolbarTitleWithClose(title: String?, close: Boolean) {
        configureToolbar(title, close, true)
    }

    override fun openStartupScreen() {
        openStartupScreenById(4)
    }
}
