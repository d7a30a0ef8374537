package com.belsavik.mobilebenefits.appauth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.google.android.material.button.MaterialButton;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppConfig;
import app.service.AnalyticsServiceHelper;
import app.service.AuthStateStore;

/**
 * Signs the user in through the identity provider with AppAuth: the authorization code flow in the browser,
 * then the code exchanged for tokens. The session's AuthState is kept in AuthStateStore, and the activity
 * finishes with RESULT_OK once tokens are issued, RESULT_CANCELED otherwise.
 *
 * Configured by the settings AppAuthConfig_Android (JSON: client_id, redirect_uri, authorization_scope, and
 * issuer_uri to discover the endpoints or authorization_endpoint_uri and token_endpoint_uri),
 * AppAuthDisplayAuthOptions (the request is shown and started by the user) and AppAuthDisplayAuthDetails
 * (the issued tokens are shown before going on).
 */
public class AppAuthLoginActivity extends BenefitsBaseActivity {
    private static final int REQUEST_AUTHORIZATION = 100;
    private static final String STATE_AUTHORIZATION_STARTED = "authorizationStarted";

    private boolean authorizationStarted;

    private TextView detailsView;
    private MaterialButton actionButton;
    private JSONObject config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appauthlogin);
        detailsView = findViewById(R.id.textview_appauthlogin_details);
        actionButton = findViewById(R.id.button_appauthlogin_action);
        toolbarDecorator.applyPrimaryText(detailsView);
        toolbarDecorator.stylePrimaryButton(actionButton);

        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_AUTHORIZATION_STARTED)) {
            // the flow started before goes on in onActivityResult
            authorizationStarted = true;
            return;
        }
        try {
            config = new JSONObject(AppConfig.getInstance().getParameter(AppConfig.appAuthConfigKey));
            String issuerUri = config.optString("issuer_uri", null);
            if (issuerUri != null) {
                AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(issuerUri), this::onConfigurationFetched);
            } else {
                onConfigurationFetched(new AuthorizationServiceConfiguration(
                        Uri.parse(config.getString("authorization_endpoint_uri")),
                        Uri.parse(config.getString("token_endpoint_uri"))), null);
            }
        } catch (JSONException ex) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    private void onConfigurationFetched(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
        if (configuration == null) {
            finishWithResult(RESULT_CANCELED);
            return;
        }
        AuthStateStore.writeAuthState(this, new AuthState(configuration));

        AuthorizationRequest request = new AuthorizationRequest.Builder(
                configuration,
                config.optString("client_id"),
                ResponseTypeValues.CODE,
                Uri.parse(config.optString("redirect_uri")))
                .setScope(config.optString("authorization_scope", null))
                .build();

        if (AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthDisplayOptionsKey)) {
            detailsView.setText(getString(R.string.appauthlogin_options,
                    String.valueOf(configuration.authorizationEndpoint), request.clientId, request.scope));
            showAction(R.string.appauthlogin_signin, v -> startAuthorization(request));
        } else {
            startAuthorization(request);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_AUTHORIZATION_STARTED, authorizationStarted);
    }

    private void startAuthorization(AuthorizationRequest request) {
        try {
            authorizationStarted = true;
            startActivityForResult(getAuthService().getAuthorizationRequestIntent(request), REQUEST_AUTHORIZATION);
        } catch (ActivityNotFoundException ex) {
            // no browser to run the flow in
            finishWithResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZATION) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (data == null) {
            finishWithResult(RESULT_CANCELED);
            return;
        }
        AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
        AuthState authState = AuthStateStore.getAuthState(this);
        authState.update(response, AuthorizationException.fromIntent(data));
        AuthStateStore.writeAuthState(this, authState);
        if (response == null) {
            finishWithResult(RESULT_CANCELED);
            return;
        }
        getAuthService().performTokenRequest(response.createTokenExchangeRequest(), this::onTokenRequestCompleted);
    }

    private void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
        AuthState authState = AuthStateStore.getAuthState(this);
        authState.update(tokenResponse, ex);
        AuthStateStore.writeAuthState(this, authState);
        if (tokenResponse == null) {
            finishWithResult(RESULT_CANCELED);
        } else if (AppConfig.getInstance().getBooleanParameter(AppConfig.appAuthDisplayDetailsKey)) {
            Long expiration = authState.getAccessTokenExpirationTime();
            detailsView.setText(getString(R.string.appauthlogin_details,
                    expiration == null ? getString(R.string.appauthlogin_none) : DateFormat.format("yyyy-MM-dd HH:mm:ss", expiration),
                    getString(authState.getRefreshToken() == null ? R.string.appauthlogin_none : R.string.appauthlogin_issued),
                    getString(authState.getIdToken() == null ? R.string.appauthlogin_none : R.string.appauthlogin_issued),
                    authState.getScope()));
            showAction(R.string.appauthlogin_continue, v -> finishWithResult(RESULT_OK));
        } else {
            finishWithResult(RESULT_OK);
        }
    }

    private void showAction(int titleId, View.OnClickListener listener) {
        actionButton.setText(titleId);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);
    }

    private AuthorizationService getAuthService() {
        return AnalyticsServiceHelper.getInstance(this).getAuthService();
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
