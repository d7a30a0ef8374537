/*
 * Hosts one AcceptDocumentFragment configured from the launching intent and shows or hides a
 * loading overlay above it with a fade. createFragment reads the screen type, previous form, title
 * and data URI through IntentFactory and packs them into the fragment's arguments, choosing the
 * entries by screen type. onCreate sets the layout and a toolbar title that is empty for the two
 * HSA disclaimers before calling setupFragment, and onResume calls openStartupScreen on every
 * resume. The show and hide methods do nothing once the activity is finishing.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;

import app.core.IntentFactory;
import app.core.LoadingMessageTypeLookup;

public class AcceptDocumentActivity extends SingleFragmentActivity
{
	public void hideLoadingView()
	{
		if (isFinishing())
		{
			return;
		}

		ConstraintLayout loadingLayout = (ConstraintLayout)findViewById(R.id.constraintlayout_fragmentcontainer_loading);
		FrameLayout root = (FrameLayout)findViewById(R.id.framelayout_fragmentcontainer_root);
		// Both views are needed: root is the scene the fade animates in, and loadingLayout is its
		// only target.
		if (loadingLayout!=null && root!=null)
		{
			// Transition from loadingLayout
			Fade fade = (Fade) new Fade().addTarget(loadingLayout);
			// The transition must begin before the visibility change, so that the change is
			// captured and animated as a fade out.
			TransitionManager.beginDelayedTransition(root, fade);

			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected Fragment createFragment()
	{
		Fragment fragment = new AcceptDocumentFragment();
		// Read once here; only the disclaimer branches put it into the arguments.
		Form form = IntentFactory.getPreviousForm(this);
		ScreenType screenType = IntentFactory.getViewType(this);
		Bundle arguments = new Bundle();

		// The two HSA disclaimers pass an empty title, matching the empty toolbar title set in
		// onCreate.
		if(screenType == ScreenType.HsaContributionDisclaimer)
		{
			arguments.putString("TitleId", "");
			// getIntentData must not return null here, since toString is called on its result in
			// every branch.
			arguments.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
			arguments.putSerializable("PreviousScreenAsForm", form);
		}
		else if(screenType == ScreenType.HsaDistributionDisclaimer)
		{
			arguments.putString("TitleId", "");
			arguments.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
			arguments.putSerializable("PreviousScreenAsForm", form);
		}

		else if(screenType == ScreenType.RepaymentDisclaimer)
		{
			// The repayment disclaimer takes its title from a string resource instead of the
			// intent.
			arguments.putString("TitleId", this.getString(R.string.acceptdocument_repaymentdisclaimerrtitle));
			arguments.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
			arguments.putSerializable("PreviousScreenAsForm", form);
		}
		else if(	screenType == ScreenType.InvestmentsRealignDisclaimer ||
					screenType == ScreenType.InvestmentsRealignAndUpdateDisclaimer ||
					screenType == ScreenType.InvestmentsTransferDollarToDollarDisclaimer ||
					screenType == ScreenType.InvestmentsTransferDollarToPercentDisclaimer ||
					screenType == ScreenType.InvestmentsTransferPercentToPercentDisclaimer ||
					screenType == ScreenType.InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer ||
					screenType == ScreenType.InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer ||
					screenType == ScreenType.InvestmentsOneTimeTransferSellCustomDisclaimer ||
					screenType == ScreenType.InvestmentsOneTimeTransferBuyCustomDisclaimer)
		{
			arguments.putString("TitleId", IntentFactory.getScreenTitle(this));
			arguments.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
			arguments.putSerializable("PreviousScreenAsForm", form);
			// Only the investment disclaimers set these two flags, both true; other screens leave
			// them absent from the Bundle.
			arguments.putBoolean("ArgumentKey_IsExpectedReturnTypeAgreementDto", true);
			arguments.putBoolean("ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished", true);
		}
		else
		{
			// Any other screen type gets just a title and the document URI, with no previous form.
			arguments.putString("TitleId", IntentFactory.getScreenTitle(this));
			arguments.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
		}
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);

		ScreenType screenType = IntentFactory.getViewType(this);
		String screenTitle =
			(screenType == ScreenType.HsaContributionDisclaimer
			|| screenType == ScreenType.HsaDistributionDisclaimer)
			? ""
			: this.getString(R.string.acceptdocument_title);

		setToolbarTitle(screenTitle);

		setupFragment(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		openStartupScreen();
	}

	public void showLoadingView()
	{
		if (isFinishing())
		{
			return;
		}

		FrameLayout root = (FrameLayout)findViewById(R.id.framelayout_fragmentcontainer_root);
		ConstraintLayout loadingLayout = (ConstraintLayout)findViewById(R.id.constraintlayout_fragmentcontainer_loading);
		TextView loadingTextView = (TextView)findViewById(R.id.textview_fragmentcontainer_loadinglabel);

		if (loadingLayout!=null && loadingTextView!=null)
		{
			// Transition down to loadingLayout
			Fade fade = (Fade) new Fade().addTarget(loadingLayout);
			TransitionManager.beginDelayedTransition(root, fade);

			// Show the loadingLayout
			loadingLayout.setVisibility(View.VISIBLE);

			// Ensure accurate label message
			String submittingDistributionMessage = LoadingMessageTypeLookup.getMessage(this, LoadingOperation.SubmittingHsaDistribution);
			// The label always shows the HSA distribution submission message, whatever the screen
			// type.
			loadingTextView.setText(submittingDistributionMessage);
		}
	}
}
