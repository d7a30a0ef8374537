package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.PreLoginInfoFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class PreLoginInfoActivity extends ScreenActivity {
	private PreLoginInfoFragment preLoginInfoFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(getString(R.string.prelogininfo_title));

		openStartupScreen();
		setScreen(screen);

		// No fragment is attached or bound if the layout lacks the container.
		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (preLoginInfoFragment != null)
					transaction.remove(preLoginInfoFragment);
				transaction.replace(R.id.fragment_container, preLoginInfoFragment = new PreLoginInfoFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				preLoginInfoFragment = null;
			}
		}

		// A new fragment is bound on every call; after a failed transaction the field is null and
		// binding is skipped.
		if (preLoginInfoFragment != null)
			preLoginInfoFragment.bindScreen(screen);
	}
}
