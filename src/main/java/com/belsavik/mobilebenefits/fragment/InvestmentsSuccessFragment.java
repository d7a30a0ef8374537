/*
 * Inflates the success layout, tints its picture and styles the dismiss button with the
 * ThemeStyler in colorManager. It then asks PostLoginStartupBundle to load a bundle and waits for
 * the callback. When the bundle is ready, the landing URI from its startup info is captured. The
 * dismiss button is then wired to open that URI through the host InvestmentsSuccessActivity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ThemeStyler;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.InvestmentsSuccessActivity;
import com.belsavik.mobilebenefits.nba.R;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

public class InvestmentsSuccessFragment extends Hilt_InvestmentsSuccessFragment {
	/**
	 * Assigned by InvestmentsSuccessFragment_MembersInjector.injectColorManager; onCreateView
	 * dereferences it, so it must be set before the view is created.
	 */
	protected ThemeStyler colorManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View investmentsSuccessView = inflater.inflate(R.layout.fragment_investmentssuccess, container, false);

		AppCompatImageView pictureImageView = investmentsSuccessView.findViewById(R.id.imageview_investmentssuccess_picture);
		pictureImageView.setColorFilter(getContext().getColor(R.color.investmentssuccess_picture));

		MaterialButton dismissOnPostLoginStartupBundleUriButton = investmentsSuccessView.findViewById(R.id.button_investmentssuccess_dismiss);
		colorManager.applyRaisedButton(dismissOnPostLoginStartupBundleUriButton);

		// We have to start up this listener to be called back with the bundle.
		PostLoginStartupBundle.loadBundle(requireContext(), new PostLoginStartupListener() {
			@Override
			public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
				// Grab this uri and stuff in the listener if applicable.
				Uri postLoginUri = postLoginStartupBundle.getStartupInfo().getLandingUri();
				// This code gives the button a click listener only inside this callback, so until
				// the bundle is ready a tap does nothing here.
				dismissOnPostLoginStartupBundleUriButton.setOnClickListener((theirView) -> {
					// getActivity() returns null once the fragment is detached, and the null check
					// below then drops the click. The cast fails if the host is any other
					// activity.
					InvestmentsSuccessActivity requireActivity = (InvestmentsSuccessActivity)InvestmentsSuccessFragment.this.getActivity();

					if(requireActivity != null) {
						requireActivity.openUriInScreen(postLoginUri);
					}
				});
			}
		});

		return investmentsSuccessView;
	}
}
