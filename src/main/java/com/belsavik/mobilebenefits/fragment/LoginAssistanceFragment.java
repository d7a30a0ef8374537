/*
 * Shows login-help buttons that open forgot-username and forgot-password pages through view
 * intents. The URLs come from the startup bundle. A button is hidden when its URL is null;
 * otherwise it is styled and given a click handler. getAnalyticsScreenKey supplies this screen's
 * fixed analytics key.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.core.IntentFactory;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;

import java.util.List;

public class LoginAssistanceFragment extends ScreenBaseFragment {

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_loginassistance, container, false);

		ForgotUsernamePasswordBundle forgotUsernamePasswordBundle = startupBundleManager.getForgotUsernamePasswordBundle();
		// With no bundle, neither button is hidden, styled or given a click handler.
		if (forgotUsernamePasswordBundle != null) {
			MaterialButton forgotUsernameButton = view.findViewById(R.id.button_loginassistance_forgotusername);
			// Only null hides the button; an empty string still shows it and is parsed on tap.
			if (forgotUsernamePasswordBundle.forgotUsernamePortalUrl == null)
				forgotUsernameButton.setVisibility(View.GONE);
			else {
                colorManager.styleButton(forgotUsernameButton);

                forgotUsernameButton.setOnClickListener(v -> {
                    // The URL is read from the captured bundle and parsed when the button is
                    // tapped.
                    Intent intent = IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotUsernamePortalUrl));
                    startActivity(intent);
                });
            }

			MaterialButton forgotPasswordButton = view.findViewById(R.id.button_loginassistance_forgotpassword);
			if (forgotUsernamePasswordBundle.forgotPasswordPortalUrl == null)
				forgotPasswordButton.setVisibility(View.GONE);
			else {
                colorManager.styleButton(forgotPasswordButton);

                forgotPasswordButton.setOnClickListener(v -> {
                    // Same pattern as the username button, using the password URL.
                    Intent intent = IntentFactory.createViewIntent(Uri.parse(forgotUsernamePasswordBundle.forgotPasswordPortalUrl));
                    startActivity(intent);
                });
            }
		}

		return view;
	}

	@Override
	public String getAnalyticsScreenKey() {
		// A fixed key, unlike screen-driven fragments that read one from the screen.
		return "LoginAssistance";
	}

}
