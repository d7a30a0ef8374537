/*
 * Shows the HSA investments site in a WebView. It loads the site's address from the post-login
 * startup bundle, fetches a service token and opens the page with a bearer Authorization header.
 * Failures to get the address or token, and main-frame load errors, replace the page with a styled
 * error message. The fragment exposes the WebView's own history to the host activity's back
 * handling. Static helpers log out of the site over a background HTTPS request and clear the
 * WebView cookie store.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import auth.AuthHeaders;

import network.ConnectionFactory;

import app.format.HtmlStyles;

import app.core.IntentFactory;
import app.core.ServiceTokenManager;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

public class HsaInvestmentsFragment
    extends ScreenBaseFragment
    implements BenefitsBaseActivity.BackNavigable
{
    /**
     * Null until bindScreen runs with an inflated view, so every use before then must check it.
     */
    private WebView webView;

    /**
     * Sends a logout request only when the bundle gives a logout address, a token is fetched, and
     * the WebView holds cookies for that address. If cookies are cleared before the callback runs,
     * getCookie finds none and no request is sent.
     */
    public static void InvestmentLogout(final Context context)
    {
        PostLoginStartupBundle.load(context, new PostLoginStartupListener()
        {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle psb)
            {
                final Uri logoutUri = psb.getUrls().getLogoutUri();
                if (logoutUri == null) return;
                ServiceTokenManager.getInstance().fetchToken(context, (serviceToken, fetchTokenError) -> {
                    if (!fetchTokenError)
                    {
                        String cookies = CookieManager.getInstance().getCookie(logoutUri.toString());
                        if (cookies != null)
                        {
                            new HsaInvestmentLogoutTask(logoutUri, serviceToken, cookies).execute();
                        }
                    }
                });
            }
        });
    }

    private void LoadErrorText()
    {
        String html = HtmlStyles.wrapInStyledDiv(getString(R.string.hsainvestments_errormessage));
        // Passing null as the encoding leaves the WebView to use its default for the data string.
        webView.loadData(html,"text/html",null);
    }
    /**
     * Clears every cookie in the app's WebView cookie store, then flush writes that empty state to
     * storage.
     */
    public static void flushCookies()
    {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    @Override
    public void bindScreen(Screen screen)
    {
        // A screen arriving after the fragment has left its context is dropped. Without a view,
        // the screen is stored but the page is not loaded.
        if (getContext() == null) return;
        this.screen = screen;
        if (view == null) return;

        webView = view.findViewById(R.id.webview_hsainvestments);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Handle the error
                if (request.isForMainFrame())
                {
                    showErrorText(HsaInvestmentsFragment.this);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Redirects and the investments site's own pages stay in the view, so that back goes back through them
                if (request.isRedirect() || TextUtils.equals(request.getUrl().getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))
                    return false;
                // Links to any other host open in an external app through a view intent. Returning
                // true keeps them out of this WebView.
                view.getContext().startActivity(IntentFactory.createViewIntent(request.getUrl()));
                return true;
            }
        });

        // Runs once the bundle is ready, so the page load and the base class binding happen after
        // bindScreen has returned.
        PostLoginStartupBundle.load(requireContext(), new PostLoginStartupListener()
        {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle psb)
            {
                final Uri investmentsUri = psb.getUrls().getInvestmentsUri();

                final String url = investmentsUri == null ? null : investmentsUri.toString();
                // A missing address becomes a null string, which isValidUrl rejects, so null and
                // malformed addresses both end in the error text.
                if (!URLUtil.isValidUrl(url))
                {
                    showErrorText(HsaInvestmentsFragment.this);
                    return;
                }

                ServiceTokenManager.getInstance().fetchToken(getContext(), (serviceToken, fetchTokenError) -> {
                    if (fetchTokenError)
                    {
                        showErrorText(HsaInvestmentsFragment.this);
                    }
                    else
                    {
                        final Map<String, String> headers = new HashMap<>();
                        // The token goes only on this first request's headers. Later navigation in
                        // the site relies on the site's own cookies.
                        headers.put("Authorization", AuthHeaders.bearerAuthorization(serviceToken));
                        getWebView(HsaInvestmentsFragment.this).loadUrl(url, headers);
                    }
                });

                // Runs as soon as the token fetch starts, whatever its outcome, but is skipped
                // when the address is invalid.
                HsaInvestmentsFragment.super.bindScreen(screen);
            }
        });
    }

    @Override
    public boolean canGoBack()
    {
        // The null check lets the back handler ask before a screen has been bound.
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack()
    {
        // Callers are expected to check canGoBack first, since webView may be null.
        webView.goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_hsainvestments, container, false);

        // Setup the initial screen
        bindScreen();

        MaterialButton backButton = view.findViewById(R.id.button_hsainvestments_back);
        colorManager.applyPrimaryButtonColors(backButton);
        // The back button is shown only inside HomeActivity, where it forwards to the activity's
        // back handling. Elsewhere it is hidden.
        if (getActivity() instanceof HomeActivity)
        {
            backButton.setOnClickListener(v -> getActivity().onBackPressed());
        }
        else
        {
            backButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Static accessors give the anonymous listeners in bindScreen access to the private field and
     * method.
     */
    static WebView getWebView(HsaInvestmentsFragment fragment)
    {
        return fragment.webView;
    }

    static void showErrorText(HsaInvestmentsFragment fragment)
    {
        fragment.LoadErrorText();
    }

    @Override
    public String getAnalyticsScreenKey()
    {
        return "ViewHsaInvestment";
    }

    @Override
    public ListView getListView()
    {
        // The screen has no list, so both list hooks return null.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenList)
    {
        return null;
    }

    private static class HsaInvestmentLogoutTask extends AsyncTask<Void, Void, Void>
    {
        private final Uri uri;
        private final String accessToken;
        private final String cookie;

        private HsaInvestmentLogoutTask(Uri uri, String accessToken, String cookie)
        {
            this.uri = uri;
            this.accessToken = accessToken;
            this.cookie = cookie;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The GET carries both the bearer token and the captured cookie header.
                final HttpsURLConnection conn = ConnectionFactory.openConnection(uri);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", AuthHeaders.bearerAuthorization(accessToken));
                conn.setRequestProperty("Cookie", cookie);
                conn.connect();
                // Reading the response message makes the request complete. The body is never read.
                conn.getResponseMessage();
            }
            catch (IOException e)
            {
                // Network failures are only printed, and the caller gets no result.
                e.printStackTrace();
            }
            return null;
        }
    }

}
