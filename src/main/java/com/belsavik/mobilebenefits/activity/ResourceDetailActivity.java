/*
 * Shows a resource-detail screen: it tracks the screen's analytics name, puts a new fragment in
 * the container, and binds the screen to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ResourceDetailFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import app.core.AnalyticsTracker;

public class ResourceDetailActivity extends ScreenActivity {
	private ResourceDetailFragment resourceDetailFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		// A null screen skips tracking and the toolbar title, but is still stored and passed to
		// the fragment.
		if (screen != null)
			AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

		setContentView(R.layout.activity_fragment_container);

		if (screen != null)
			setToolbarTitle(screen.title);
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null) {
			try {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (resourceDetailFragment != null)
					transaction.remove(resourceDetailFragment);
				transaction.replace(R.id.fragment_container, resourceDetailFragment = new ResourceDetailFragment());
				transaction.commitAllowingStateLoss();

			} catch (Exception e) {
				e.printStackTrace();
				resourceDetailFragment = null;
			}
		}

		// Binding happens only if the fragment transaction did not throw.
		if (resourceDetailFragment != null)
			resourceDetailFragment.bindScreen(screen);
	}
}
