package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.r_2;

import com.belsavik.mobilebenefits.fragment.ClaimsRequiringReceiptsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ClaimsRequiringReceiptsActivity extends ScreenActivity
{
	private ClaimsRequiringReceiptsFragment claimsRequiringReceiptsFragment;

	@Override
	public void onScreenLoaded(Screen screen, boolean isTelemetryUpdate)
	{
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(screen.title);
		openStartupScreen();
		setCurrentScreen(screen);

		if (findViewById(R.id.fragment_container) != null)
		{
			try 
			{
				r_2 claimsRequiringReceiptsFragmentTransaction = x().m();
	
				// When there has been a new fragment passed in, replace the last one
				if (claimsRequiringReceiptsFragment != null)
				{
					claimsRequiringReceiptsFragmentTransaction.p(claimsRequiringReceiptsFragment);
				}
	
				claimsRequiringReceiptsFragment = new ClaimsRequiringReceiptsFragment();
	
				claimsRequiringReceiptsFragmentTransaction.b(R.id.fragment_container, claimsRequiringReceiptsFragment);
				claimsRequiringReceiptsFragmentTransaction.j();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				claimsRequiringReceiptsFragment = null;
			}
		}

		if (claimsRequiringReceiptsFragment != null)
		{
			claimsRequiringReceiptsFragment.bindScreen(screen);
		}
	}
}
