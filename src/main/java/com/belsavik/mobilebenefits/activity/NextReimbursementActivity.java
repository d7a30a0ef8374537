/*
 * Shows a next-reimbursement screen. The toolbar takes the screen's title, a new fragment replaces
 * any earlier one in the container, and the screen is then bound to that fragment.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.NextReimbursementFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class NextReimbursementActivity extends ScreenActivity {
	private NextReimbursementFragment nextReimbursementFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(screen.title);
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (nextReimbursementFragment != null)
					transaction.remove(nextReimbursementFragment);
				transaction.replace(R.id.fragment_container, nextReimbursementFragment = new NextReimbursementFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				nextReimbursementFragment = null;
			}
		}

		// Binding runs only when the fragment was created and the transaction did not throw. A
		// thrown exception leaves the field null, so this step is skipped.
		if (nextReimbursementFragment != null)
			nextReimbursementFragment.bindScreen(screen);
	}
}
