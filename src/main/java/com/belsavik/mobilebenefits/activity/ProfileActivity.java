/*
 * Shows the profile screen in a fragment container with the toolbar hidden. It opens startup
 * screen id 2, records the screen, and places a new fragment on each call.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ProfileFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ProfileActivity extends ScreenActivity {

	private ProfileFragment profileFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);
		hideToolbar();

		openStartupScreenById(2);
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Any earlier fragment is removed first. If the transaction throws, the field is
				// reset to null.
				if (profileFragment != null)
					transaction.remove(profileFragment);
				transaction.replace(R.id.fragment_container, profileFragment = new ProfileFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				profileFragment = null;
			}
		}
	}

}
