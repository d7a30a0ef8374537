/*
 * Shows a screen by resetting the layout, setting the toolbar title from screen.title, and
 * replacing the container's content with a new ClaimsRequiringReceiptsFragment that is then bound
 * to that screen. If the container is missing, the fragment from an earlier call, if any, is the
 * one bound.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ClaimsRequiringReceiptsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ClaimsRequiringReceiptsActivity extends ScreenActivity
{
	private ClaimsRequiringReceiptsFragment claimsRequiringReceiptsFragment;

	@Override
	public void showScreen(Screen screen, boolean isRestored)
	{
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(screen.title);
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null)
		{
			try 
			{
				FragmentTransaction claimsRequiringReceiptsFragmentTransaction = getSupportFragmentManager().beginTransaction();
	
				// When there has been a new fragment passed in, replace the last one
				if (claimsRequiringReceiptsFragment != null)
				{
					// The previous fragment is removed in the same transaction that adds its
					// replacement.
					claimsRequiringReceiptsFragmentTransaction.remove(claimsRequiringReceiptsFragment);
				}
	
				claimsRequiringReceiptsFragment = new ClaimsRequiringReceiptsFragment();
	
				claimsRequiringReceiptsFragmentTransaction.replace(R.id.fragment_container, claimsRequiringReceiptsFragment);
				claimsRequiringReceiptsFragmentTransaction.commit();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Clearing the field on failure makes the bind step below skip.
				claimsRequiringReceiptsFragment = null;
			}
		}

		if (claimsRequiringReceiptsFragment != null)
		{
			claimsRequiringReceiptsFragment.bindScreen(screen);
		}
	}
}
