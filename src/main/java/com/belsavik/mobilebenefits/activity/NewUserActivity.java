/*
 * Shows the new-user screen in a fragment container with a closable toolbar title, records the
 * screen, and swaps in a new fragment on every call.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.NewUserFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class NewUserActivity extends ScreenActivity {
	private NewUserFragment newUserFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);

		setToolbarTitleWithClose(getString(R.string.newuser_title), true);
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Any earlier instance is removed before the replace. If the transaction throws,
				// the field is left null.
				if (newUserFragment != null)
					transaction.remove(newUserFragment);
				transaction.replace(R.id.fragment_container, newUserFragment = new NewUserFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				newUserFragment = null;
			}
		}
	}
}
