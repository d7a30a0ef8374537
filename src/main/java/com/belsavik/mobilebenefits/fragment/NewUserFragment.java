/*
 * Shows the new-user portal page in a WebView and lets that page close the screen. onCreateView
 * inflates the layout, then bindScreen enables JavaScript and exposes a WebAppInterface to the
 * page as AndroidJavascriptInterface. It also installs a client that swaps in a styled generic
 * error message when the main page fails to load, then loads the portal URL taken from the startup
 * bundle. A back button is wired only when the host is HomeActivity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;

import java.util.List;

import app.format.HtmlStyles;

public class NewUserFragment extends ScreenBaseFragment {
    @Override
    public String getAnalyticsScreenKey() {
        return "NewUser";
    }

    @Override
    public ListView getListView() {
        // No list view: the content is a WebView rather than a list.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    /**
     * A native JavaScript interface that will allow calling
     * Java code from JavaScript function
     */
    class WebAppInterface {
        /** Native JavaScript function */
        @JavascriptInterface
        public void closeUsingAndroidJavascriptInterface() {
            // The page's script calls this as
            // AndroidJavascriptInterface.closeUsingAndroidJavascriptInterface() to finish the host
            // activity; it does nothing once the fragment is no longer attached.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Shows an error message when an error occurs
     */
    private void LoadErrorPage(WebView webView) {
        // Skips when detached, since getString needs a context and would throw without one.
        if (getContext() == null)
            return;
        webView.loadData(HtmlStyles.wrapInStyledDiv(getString(R.string.all_genericerrormessage)), "text/html", null);
    }

    private void loadNewUserBundle(WebView webView) {
        if (webView == null)
            return;
        NewUserBundle newUserBundle = startupBundleManager.getNewUserBundle();
        // A missing bundle yields a null URL; URLUtil.isValidUrl rejects null or malformed values,
        // so either case falls through to the error page instead of leaving the view blank.
        String newUserUrl = newUserBundle == null ? null : newUserBundle.newUserPortalUrl;
        if (URLUtil.isValidUrl(newUserUrl))
            webView.loadUrl(newUserUrl);
        else
            LoadErrorPage(webView);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void bindScreen() {
        // Both guards make this a no-op before onCreateView has assigned view, or after detaching.
        if (getContext() == null)
            return;
        if (view == null)
            return;
        WebView webView = view.findViewById(R.id.webview_newuser);
        //enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Create an instance of our WebAppInterface and pass it to our Web View.
        webView.addJavascriptInterface(new WebAppInterface(), "AndroidJavascriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            // Show the error page when loading fails
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main document replaces the page; errors on images, scripts or
                // other subresources are ignored, so a partly loaded page stays visible.
                if (request.isForMainFrame())
                    LoadErrorPage(webView);
            }
        });

        // Loading comes last so the JavaScript setting, the interface and the error handler are
        // all in place before the first request.
        loadNewUserBundle(webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view must be assigned before bindScreen, which returns early while it is null.
        view = inflater.inflate(R.layout.fragment_newuser, container, false);
        bindScreen();  // bind view with methods to set content
        // set button listener action
        MaterialButton backButton =  view.findViewById(R.id.button_newuser_back);
        colorManager.applyRaisedButton(backButton);
        // Outside HomeActivity the back button is hidden rather than left without an action.
        if (getActivity() instanceof HomeActivity)
            backButton.setOnClickListener(button -> getActivity().onBackPressed());
        else
            backButton.setVisibility(View.GONE);

        return view;
    }


}
