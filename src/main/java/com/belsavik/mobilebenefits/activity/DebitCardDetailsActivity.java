/*
 * Shows a screen under a fixed debit-card-details toolbar title by resetting the layout, passing
 * the screen to setScreen, and replacing the container's content with a new
 * DebitCardDetailsFragment. The screen is not handed to the fragment here, and isCached is not
 * read.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class DebitCardDetailsActivity extends ScreenActivity
{
	private DebitCardDetailsFragment debitCardDetailsFragment;

	@Override
	public void showScreen(Screen screen, boolean isCached)
	{
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(getString(R.string.all_debitcarddetailstitle));
		openStartupScreen();
		setScreen(screen);

		if (findViewById(R.id.fragment_container) != null)
		{
			try 
			{
				FragmentTransaction debitCardDetailsFragmentTransaction = getSupportFragmentManager().beginTransaction();
	
				// If there has been a new fragment passed in, replace the last one
				if (debitCardDetailsFragment != null)
				{
					// Removal of the previous fragment and the replacement are committed together
					// in one transaction.
					debitCardDetailsFragmentTransaction.remove(debitCardDetailsFragment);
				}
	
				debitCardDetailsFragment = new DebitCardDetailsFragment();
				debitCardDetailsFragmentTransaction.replace(R.id.fragment_container, debitCardDetailsFragment);
				debitCardDetailsFragmentTransaction.commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// On failure the field is cleared and this call shows no new fragment.
				debitCardDetailsFragment = null;
			}

		}
	}
}
