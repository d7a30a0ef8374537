/*
 * Shows the login-assistance screen by setting a container layout and a fixed toolbar title,
 * recording the screen, and placing a new fragment in the container.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.LoginAssistanceFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class LoginAssistanceActivity extends ScreenActivity {
	private LoginAssistanceFragment loginAssistanceFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);

		setToolbarTitle(getString(R.string.loginassistance_title));
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Any earlier fragment is removed first, so each call leaves only the new
				// instance. If the transaction throws, the field is reset to null.
				if (loginAssistanceFragment != null)
					transaction.remove(loginAssistanceFragment);
				transaction.replace(R.id.fragment_container, loginAssistanceFragment = new LoginAssistanceFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				loginAssistanceFragment = null;
			}
		}
	}
}
