/*
 * Shows a web-view screen. The toolbar takes the screen title, a new fragment replaces any earlier
 * one, and the screen is bound to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.WebViewFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class WebViewActivity extends ScreenActivity {
	private WebViewFragment webViewFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);

		setToolbarTitle(screen.title);
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (webViewFragment != null)
					transaction.remove(webViewFragment);
				transaction.replace(R.id.fragment_container, webViewFragment = new WebViewFragment());
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
				webViewFragment = null;
			}
		}

		// Skipped when the transaction threw, because the catch clears the field.
		if (webViewFragment != null)
			webViewFragment.bindScreen(screen);
	}
}
