package com.belsavik.mobilebenefits.presentation.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.core.IntentFactory
import com.belsavik.mobilebenefits.activity.BaseActivity
import com.belsavik.mobilebenefits.nba.R

/**
 * SimpleWebView Activity displays simple HTML content using a WebView
 *
 * This activity is meant to be generic, a single place to display any generic html content
 */
class SimpleWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simplewebview)
        // A null title leaves the toolbar title unchanged.
        IntentFactory.getScreenTitle(this)?.apply { setToolbarTitle(this) } // Title should be in an intent extra

        // With no html extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra(EXTRA_HTML)?.apply {
            // html should be in an intent extra
            val webView = findViewById<WebView>(R.id.webview_simplewebview)
            // The asset base URL lets relative links and images in the html resolve against the
            // app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset", this, "text/html", "utf-8", null)
        }
    }

    companion object {

        fun newIntent(context: Context, screenTitle: String, html: String): Intent {
            return Intent(context, SimpleWebViewActivity::class.java).apply {
                // The title travels under its own key, separate from EXTRA_HTML, and onCreate
                // reads it back through IntentFactory.getScreenTitle.
                putExtra("ScreenTitle", screenTitle)
                putExtra(EXTRA_HTML, html)
            }
        }

        /**
         * Key for the html extra; newIntent is the only place in this class that writes it.
         */
        private const val EXTRA_HTML = "EXTRA_HTML"

    }
}
