/*
 * Shows a CameraRollFragment in the fragment container, takes an output Uri and a confirmation
 * message from the launching intent, and reacts to the result of permission request code 2. A
 * grant sets up the fragment's grid view. A denial shows a rationale dialog when DialogHelper says
 * one should be shown, and otherwise finishes the activity.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;
import com.belsavik.mobilebenefits.nba.R;

import app.core.DialogHelper;

public class CameraRollActivity extends BaseActivity
{
	public Uri output;
	private String confirmationMessage;
	private CameraRollFragment cameraRollFragment;

	public String getConfirmationMessage()
	{
		return confirmationMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		setToolbarTitle(getString(R.string.cameraroll_title));
		hideBottomNavigation();

		// The fragment is added only when the layout has the container; otherwise
		// cameraRollFragment stays null.
		if (findViewById(R.id.fragment_container) != null)
		{
			try 
			{
				FragmentTransaction cameraRollFragmentTransaction = getSupportFragmentManager().beginTransaction();
	
				// If there has been a new fragment passed in, replace the last one
				if (cameraRollFragment != null)
				{
					cameraRollFragmentTransaction.remove(cameraRollFragment);
				}
	
				cameraRollFragment = new CameraRollFragment();
				cameraRollFragmentTransaction.add(R.id.fragment_container, cameraRollFragment);
				cameraRollFragmentTransaction.commit();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// A failed transaction leaves no fragment reference.
				cameraRollFragment = null;
			}
		}

		// Both extras are null when the intent does not carry them.
		output = getIntent().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		confirmationMessage = getIntent().getStringExtra("ExtraConfirmationMessage");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// NOTE: If request is cancelled, the result arrays are empty.
		switch (requestCode)
		{
			case 2:
				if (grantResults.length<=0)
				{
					return;
				}

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// This relies on cameraRollFragment being set, which needs the container to
					// have existed in onCreate.
					cameraRollFragment.setupGridView(cameraRollFragment.getView());
				}
				else
				{
					// Permission denied: explain why it is needed, or close.
					if (DialogHelper.shouldShowRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						DialogHelper.showRationaleDialog(this, permissions[0]);
						return;
					}

					this.finish();
				}
				return;
		}
	}
}
