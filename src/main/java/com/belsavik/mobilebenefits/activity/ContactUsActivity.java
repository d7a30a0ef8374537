package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.r_2;

import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ContactUsActivity extends ScreenActivity
{
    private ContactUsFragment contactUsFragment;

    @Override
    public void onScreenLoaded(Screen screen, boolean isTelemetryUpdate)
    {
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(getString(R.string.all_contactustitle));
        openStartupScreen();
        setCurrentScreen(screen);

        if (findViewById(R.id.fragment_container) != null)
        {
            try 
			{
				r_2 contactUsFragmentTransaction = x().m();

				// If there has been a new fragment passed in, replace the last one
				if (contactUsFragment != null)
				{
					contactUsFragmentTransaction.p(contactUsFragment);
				}

				contactUsFragment = new ContactUsFragment();
				contactUsFragmentTransaction.b(R.id.fragment_container, contactUsFragment);
				contactUsFragmentTransaction.j();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				contactUsFragment = null;
			}
        }

        if (contactUsFragment != null)
        {
            contactUsFragment.bindScreen(screen);
        }
    }
}
