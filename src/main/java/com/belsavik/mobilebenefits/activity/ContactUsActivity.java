/*
 * Shows a screen under a fixed contact-us toolbar title by resetting the layout and replacing the
 * container's content with a new ContactUsFragment, then binding the screen to that fragment. Each
 * call builds a new fragment and removes the prior one in the same transaction.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ContactUsActivity extends ScreenActivity
{
    private ContactUsFragment contactUsFragment;

    @Override
    public void showScreen(Screen screen, boolean isRestored)
    {
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(getString(R.string.all_contactustitle));
        openStartupScreen();
        setScreen(screen);

        if (findViewById(R.id.fragment_container) != null)
        {
            try 
			{
				FragmentTransaction contactUsFragmentTransaction = getSupportFragmentManager().beginTransaction();

				// If there has been a new fragment passed in, replace the last one
				if (contactUsFragment != null)
				{
					contactUsFragmentTransaction.remove(contactUsFragment);
				}

				contactUsFragment = new ContactUsFragment();
				contactUsFragmentTransaction.replace(R.id.fragment_container, contactUsFragment);
				contactUsFragmentTransaction.commit();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// With the field cleared, the bind below is skipped.
				contactUsFragment = null;
			}
        }

        // If the container is missing, the fragment from an earlier call, if any, is bound
        // instead.
        if (contactUsFragment != null)
        {
            contactUsFragment.bindScreen(screen);
        }
    }
}
