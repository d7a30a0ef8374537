/*
 * Builds a full-screen loading view with either a spinner or a horizontal progress bar, hands
 * callers a progress listener for the visible bar, and ties lifecycle events and user taps to
 * timeout alarms. All three public display methods go through one private builder. An optional
 * countdown swaps the label text, and its timer is held in a field so onPause can cancel it.
 * onResume calls the logout path with a timeout message when session preferences report an
 * external timeout has elapsed, and otherwise restarts the internal timeout.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.LoadingMessageTypeLookup;
import app.core.SessionPreferences;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.ProgressBarListener;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ProgressListener;

public abstract class BaseActivity extends BenefitsBaseActivity {
	private CountDownTimer countDownTimer;

	/**
	 * Replaces the whole content view, so any earlier layout is dropped; the returned listener
	 * drives whichever bar is left visible.
	 */
	private ProgressListener showLoadingView(String message, boolean useHorizontalProgress, String timeoutMessage) {
		ProgressBar bar;
		View v = getLayoutInflater().inflate(R.layout.fragment_loading, null);

		final TextView label = (TextView) v.findViewById(R.id.textview_loading_label);
		label.setText(message);
		if (timeoutMessage != null) {
			// replaces the label with the timeout message after 10 seconds
			countDownTimer = new CountDownTimer(10000, 1000) {
				@Override
				public void onFinish() {
					label.setText(timeoutMessage);
				}

				@Override
				public void onTick(long millisUntilFinished) { }
			}.start();
		}
		setContentView(v);

		ProgressBar horizontalProgressBar = (ProgressBar) v.findViewById(R.id.progressbar_loading_horizontal);
		ProgressBar normalProgressBar = (ProgressBar) v.findViewById(R.id.progressbar_loading_normal);
		// Only one bar is visible at a time; for example, true hides the spinner and the listener
		// wraps the horizontal bar.
		if (useHorizontalProgress) {
			normalProgressBar.setVisibility(View.GONE);
			horizontalProgressBar.setVisibility(View.VISIBLE);
			bar = horizontalProgressBar;
		} else {
			normalProgressBar.setVisibility(View.VISIBLE);
			horizontalProgressBar.setVisibility(View.GONE);
			bar = normalProgressBar;
		}
		return new ProgressBarListener(bar);
	}

	/**
	 * Both the message text and the bar style come from the operation, with formatArgs passed
	 * through for the message; no timeout text is set.
	 */
	public ProgressListener displayLoadingView(LoadingOperation operation, Object... formatArgs) {
		String message = LoadingMessageTypeLookup.getLoadingMessage(this, operation, formatArgs);
		return showLoadingView(message, LoadingMessageTypeLookup.isHorizontalProgress(operation), null);
	}

	public ProgressListener showLoadingViewWithTimeout(String loadingMessage, String timeoutMessage) {
		return showLoadingView(loadingMessage, false, timeoutMessage);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops the label swap from firing while the activity is paused.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (isFinishing()) {
			System.gc();
		}
		setCancelInternalAlarm("BaseNonLoginActivity", "onPause");
		setTimeoutAlarm("BaseNonLoginActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (SessionPreferences.getInstance(this).isExternalTimeoutElapsed()) {
			logoutWithMessage(getString(R.string.all_logoutmessage_timeout));
		} else {
			cancelTimeoutAlarm("BaseNonLoginActivity", "onResume");
			setInternalTimeout("BaseNonLoginActivity", "onResume");
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Does not reset the timeout while the activity is closing.
		if (!isFinishing()) {
			setInternalTimeout("BaseNonLoginActivity", "onUserInteraction");
		}
	}

	public ProgressListener displayLoadingView(String loadingMessage) {
		return showLoadingView(loadingMessage, false, null);
	}
}
