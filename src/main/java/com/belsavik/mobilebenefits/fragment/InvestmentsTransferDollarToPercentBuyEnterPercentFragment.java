/*
 * Shows a form where the user enters a whole-number buy percent for one fund and reports the
 * accepted value to a host listener. newInstance packs every display string and limit into the
 * arguments Bundle, onCreate copies them into fields, and onCreateView fills the views and wires
 * the input and buttons. Each edit is parsed and checked against the min and max bounds: a failure
 * shows an error and disables save, and a pass clears the error and re-enables it. The save button
 * validates again before calling the listener, which setListener must supply before the fragment
 * resumes.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.nba.R;

import java.text.ParseException;
import java.util.Objects;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import app.format.NumberFormats;
import app.format.ScreenValues;

import app.core.ThemeStyler;

@AndroidEntryPoint
public class InvestmentsTransferDollarToPercentBuyEnterPercentFragment extends Hilt_InvestmentsTransferDollarToPercentBuyEnterPercentFragment {

	/**
	 * Callbacks to the host. The resume and button handlers call them without a null check, so a
	 * listener must be set first.
	 */
	public interface InvestmentsTransferDollarToPercentBuyEnterPercentListener {
		void onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonSearchUid);
		void onInvestmentsTransferDollarToPercentBuyEnterPercentResume(String subscreenTitle);
		void onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(String fundNameWithId, int buyPercent);
	}

	/**
	 * Keys under which newInstance stores each value and onCreate reads it back. Both sides must
	 * use the same constant, or the field silently gets its default.
	 */
	private static final String ArgumentKey_FundName = "ArgumentKey_FundName";
	private static final String ArgumentKey_ListItemContentWithId = "ArgumentKey_ListItemContentWithId";
	private static final String ArgumentKey_CurrentBalanceLabel = "ArgumentKey_CurrentBalanceLabel";
	private static final String ArgumentKey_CurrentBalance = "ArgumentKey_CurrentBalance";
	private static final String ArgumentKey_TickerSymbolLabel = "ArgumentKey_TickerSymbolLabel";
	private static final String ArgumentKey_TickerSymbolValue = "ArgumentKey_TickerSymbolValue";
	private static final String ArgumentKey_DetailsButtonLabel = "ArgumentKey_DetailsButtonLabel";
	private static final String ArgumentKey_DetailsButtonUri = "ArgumentKey_DetailsButtonUri";
	private static final String ArgumentKey_DetailsButtonScreenTitle = "ArgumentKey_DetailsButtonScreenTitle";
	private static final String ArgumentKey_DetailsButtonListItemContent = "ArgumentKey_DetailsButtonListItemContent";
	private static final String ArgumentKey_Title = "ArgumentKey_Title";
	private static final String ArgumentKey_RemainingPercent = "ArgumentKey_RemainingPercent";
	private static final String ArgumentKey_BuyPercentInitialValue = "ArgumentKey_BuyPercentInitialValue";
	private static final String ArgumentKey_BuyPercentHint = "ArgumentKey_BuyPercentHint";
	private static final String ArgumentKey_BuyPercentHelperText = "ArgumentKey_BuyPercentHelperText";
	private static final String ArgumentKey_BuyPercentMinValue = "ArgumentKey_BuyPercentMinValue";
	private static final String ArgumentKey_BuyPercentMaxValue = "ArgumentKey_BuyPercentMaxValue";
	private static final String ArgumentKey_BuyPercentMaxLength = "ArgumentKey_BuyPercentMaxLength";

	/**
	 * Styles the details button, the input layout and the save button in onCreateView. It is
	 * filled in through the members injector before that point.
	 */
	@Inject protected ThemeStyler colorManager;
	private InvestmentsTransferDollarToPercentBuyEnterPercentListener mInvestmentsTransferDollarToPercentBuyEnterPercentListener;
	private String mFundName;
	private String mListItemContentWithId;
	private String mCurrentBalanceLabel;
	private String mCurrentBalance;
	private String mTickerSymbolLabel;
	private String mTickerSymbolValue;
	private String mDetailsButtonLabel;
	private String mDetailsButtonUri;
	private String mDetailsButtonScreenTitle;
	private String mDetailsButtonListItemContent;
	private String mTitle;
	private int mRemainingPercent;
	private int mBuyPercentInitialValue;
	private String mBuyPercentHint;
	private String mBuyPercentHelperText;
	/**
	 * The bounds are doubles while the entered value is an int, so the comparisons promote the
	 * int. For example, with a min of 0.5, an entry of 0 fails and 1 passes.
	 */
	private double mBuyPercentMinValue;
	private double mBuyPercentMaxValue;
	/**
	 * Caps the number of characters in the input, not its numeric value.
	 */
	private int mBuyPercentMaxLength;

	/**
	 * Empty or null text counts as 0, so it reaches the range check rather than the parse error.
	 * Any other text goes to NumberFormats.parseInt, which may throw ParseException.
	 */
	private static int convertBuyPercentEditTextNumberToInt(String s) throws ParseException {
		return TextUtils.isEmpty(s) ? 0 : NumberFormats.parseInt(s);
	}

	private void handleSaveButtonClick(
			View view
	) {
		// requireView throws if no view exists, so this only works while the view is attached,
		// which a click guarantees.
		View v = requireView();
		TextInputEditText editText = v.findViewById(R.id.textinputedittext_investmentstransferdollartopercentbuyenterpercent_buypercent);

		// The text is validated again here because the initial value never passed through the text
		// watcher, so the save button may still be enabled with a bad value.
		ParseAndValidateBuyPercentResult parseAndValidateBuyPercentResult = parseAndValidateBuyPercent(Objects.requireNonNull(editText.getText()).toString());
		if(parseAndValidateBuyPercentResult.hasError()) {
			updateViewToShowBuyPercentError(parseAndValidateBuyPercentResult.Error);
		}
		else {
			// Passes the list item content, not the fund name, plus the validated percent.
			mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(mListItemContentWithId, parseAndValidateBuyPercentResult.BuyPercent);
		}
	}

	/**
	 * Create new instance of this fragment with specified parameters.
	 */
	public static InvestmentsTransferDollarToPercentBuyEnterPercentFragment newInstance(String fundName, String listItemContentWithId, String currentBalanceLabel, String currentBalance, String tickerSymbolLabel, String tickerSymbolValue, String detailsButtonLabel, String detailsButtonUri, String detailsButtonScreenTitle, String detailsButtonListItemContent, String title, int remainingPercent, int buyPercentInitialValue, String buyPercentHint, String buyPercentHelperText, double buyPercentMinValue, double buyPercentMaxValue, int buyPercentMaxLength) {
		// Only the argument Bundle is set here, so the values survive re-creation of the fragment.
		// onCreate unpacks them.
		InvestmentsTransferDollarToPercentBuyEnterPercentFragment f = new InvestmentsTransferDollarToPercentBuyEnterPercentFragment();

		Bundle args = new Bundle();
		args.putString(ArgumentKey_FundName, fundName);
		args.putString(ArgumentKey_ListItemContentWithId, listItemContentWithId);
		args.putString(ArgumentKey_CurrentBalanceLabel, currentBalanceLabel);
		args.putString(ArgumentKey_CurrentBalance, currentBalance);
		args.putString(ArgumentKey_TickerSymbolLabel, tickerSymbolLabel);
		args.putString(ArgumentKey_TickerSymbolValue, tickerSymbolValue);
		args.putString(ArgumentKey_DetailsButtonLabel, detailsButtonLabel);
		args.putString(ArgumentKey_DetailsButtonUri, detailsButtonUri);
		args.putString(ArgumentKey_DetailsButtonScreenTitle, detailsButtonScreenTitle);
		args.putString(ArgumentKey_DetailsButtonListItemContent, detailsButtonListItemContent);
		args.putString(ArgumentKey_Title, title);
		args.putInt(ArgumentKey_RemainingPercent, remainingPercent);
		args.putInt(ArgumentKey_BuyPercentInitialValue, buyPercentInitialValue);
		args.putString(ArgumentKey_BuyPercentHint, buyPercentHint);
		args.putString(ArgumentKey_BuyPercentHelperText, buyPercentHelperText);
		args.putDouble(ArgumentKey_BuyPercentMinValue, buyPercentMinValue);
		args.putDouble(ArgumentKey_BuyPercentMaxValue, buyPercentMaxValue);
		args.putInt(ArgumentKey_BuyPercentMaxLength, buyPercentMaxLength);
		f.setArguments(args);

		return f;
	}

	/**
	 * Returns either an error message or the parsed percent. With min 1 and max 100, "" becomes 0
	 * and is out of range, "50" passes, "150" is out of range, and text that parseInt rejects gets
	 * the generic error.
	 */
	private ParseAndValidateBuyPercentResult parseAndValidateBuyPercent(String text) {
		try {
			int buyPercent = convertBuyPercentEditTextNumberToInt(text);
			if(buyPercent < mBuyPercentMinValue) {
				return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferdollartopercentbuyenterpercent_buypercenterroroutofrange));
			}
			if(buyPercent > mBuyPercentMaxValue) {
				return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferdollartopercentbuyenterpercent_buypercenterroroutofrange));
			}
			return new ParseAndValidateBuyPercentResult(buyPercent);
		}
		catch(ParseException e) {
			return new ParseAndValidateBuyPercentResult(getString(R.string.investmentstransferdollartopercentbuyenterpercent_buypercenterrorgeneric));
		}
	}

	/**
	 * Undoes updateViewToShowBuyPercentError: it clears the error and re-enables save.
	 */
	private void updateViewToHideBuyPercentError() {
		View v = requireView();
		TextInputLayout buyPercentTextInputLayout = v.findViewById(R.id.textinputlayout_investmentstransferdollartopercentbuyenterpercent_buypercent);
		ScreenValues.clearError(buyPercentTextInputLayout);

		MaterialButton saveButton = v.findViewById(R.id.button_investmentstransferdollartopercentbuyenterpercent_save);
		saveButton.setEnabled(true);
	}

	private void updateViewToShowBuyPercentError(String error) {
		View v = requireView();
		TextInputLayout buyPercentTextInputLayout = v.findViewById(R.id.textinputlayout_investmentstransferdollartopercentbuyenterpercent_buypercent);
		// The message goes to ScreenValues.setErrorIfChanged instead of being set directly on the
		// layout.
		ScreenValues.setErrorIfChanged(buyPercentTextInputLayout, error);

		MaterialButton saveButton = v.findViewById(R.id.button_investmentstransferdollartopercentbuyenterpercent_save);
		// Save stays disabled until an edit passes validation again.
		saveButton.setEnabled(false);
	}

	@Override
	public void onCreate(
			Bundle savedInstanceState
	) {
		super.onCreate(savedInstanceState);

		// Without arguments every field keeps its default (null, 0 or 0.0). A max of 0.0 would
		// then reject every positive entry.
		if(getArguments() != null) {
			mFundName = getArguments().getString(ArgumentKey_FundName);
			mListItemContentWithId = getArguments().getString(ArgumentKey_ListItemContentWithId);
			mCurrentBalanceLabel = getArguments().getString(ArgumentKey_CurrentBalanceLabel);
			mCurrentBalance = getArguments().getString(ArgumentKey_CurrentBalance);
			mTickerSymbolLabel = getArguments().getString(ArgumentKey_TickerSymbolLabel);
			mTickerSymbolValue = getArguments().getString(ArgumentKey_TickerSymbolValue);
			mDetailsButtonLabel = getArguments().getString(ArgumentKey_DetailsButtonLabel);
			mDetailsButtonUri = getArguments().getString(ArgumentKey_DetailsButtonUri);
			mDetailsButtonScreenTitle = getArguments().getString(ArgumentKey_DetailsButtonScreenTitle);
			mDetailsButtonListItemContent = getArguments().getString(ArgumentKey_DetailsButtonListItemContent);
			mTitle = getArguments().getString(ArgumentKey_Title);
			mRemainingPercent = getArguments().getInt(ArgumentKey_RemainingPercent);
			mBuyPercentInitialValue = getArguments().getInt(ArgumentKey_BuyPercentInitialValue);
			mBuyPercentHint = getArguments().getString(ArgumentKey_BuyPercentHint);
			mBuyPercentHelperText = getArguments().getString(ArgumentKey_BuyPercentHelperText);
			mBuyPercentMinValue = getArguments().getDouble(ArgumentKey_BuyPercentMinValue);
			mBuyPercentMaxValue = getArguments().getDouble(ArgumentKey_BuyPercentMaxValue);
			mBuyPercentMaxLength = getArguments().getInt(ArgumentKey_BuyPercentMaxLength);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// Inflate the view for this fragment
		View v = inflater.inflate(R.layout.fragment_investmentstransferdollartopercentbuyenterpercent, container, false);

		TextView currentBalanceLabelTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_currentbalancelabel);
		currentBalanceLabelTextView.setText(mCurrentBalanceLabel);

		TextView currentBalanceTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_currentbalance);
		currentBalanceTextView.setText(mCurrentBalance);

		TextView currentTickerSymbolLabelTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_tickersymbollabel);
		currentTickerSymbolLabelTextView.setText(mTickerSymbolLabel);

		TextView currentTickerSymbolTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_tickersymbolvalue);
		currentTickerSymbolTextView.setText(mTickerSymbolValue);

		MaterialButton detailsButton = v.findViewById(R.id.button_investmentstransferdollartopercentbuyenterpercent_details);
		detailsButton.setText(mDetailsButtonLabel);
		colorManager.applyButtonText(detailsButton);
		// The third value passed is the details list item content, which the listener receives as
		// its search uid parameter.
		detailsButton.setOnClickListener(view -> {
			mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(mDetailsButtonUri, mDetailsButtonScreenTitle, mDetailsButtonListItemContent);
		});

		TextView titleTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_title);
		titleTextView.setText(mTitle);

		TextView remainingTextView = v.findViewById(R.id.textview_investmentstransferdollartopercentbuyenterpercent_remainingpercent);
		// The remaining percent goes through NumberFormats.formatPercent and is then placed into
		// the format string resource.
		remainingTextView.setText(getString(R.string.investmentstransferdollartopercentbuyenterpercent_remainingformat, NumberFormats.formatPercent(mRemainingPercent)));

		TextInputLayout buyPercentTextInputLayout = v.findViewById(R.id.textinputlayout_investmentstransferdollartopercentbuyenterpercent_buypercent);
		// Turns on the error slot of the input layout up front, so later error messages can show.
		buyPercentTextInputLayout.setErrorEnabled(true);
		colorManager.applyTextInputLayout(buyPercentTextInputLayout);
		buyPercentTextInputLayout.setHint(mBuyPercentHint);
		buyPercentTextInputLayout.setHelperText(mBuyPercentHelperText);

		TextInputEditText buyPercentEditText = v.findViewById(R.id.textinputedittext_investmentstransferdollartopercentbuyenterpercent_buypercent);
		// A zero or negative initial value leaves the field empty so the hint shows. This text is
		// set before the watcher is attached, so it is not validated yet.
		if(mBuyPercentInitialValue > 0) {
			buyPercentEditText.setText(NumberFormats.formatInteger(mBuyPercentInitialValue));
		}
		// setFilters replaces any filters the layout defined. With a max length of 3, "100" fits
		// but a fourth digit is dropped.
		InputFilter filter = new InputFilter.LengthFilter(mBuyPercentMaxLength);
		buyPercentEditText.setFilters(new InputFilter[] { filter });
		buyPercentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				ParseAndValidateBuyPercentResult parseAndValidateBuyPercentResult = InvestmentsTransferDollarToPercentBuyEnterPercentFragment.this.parseAndValidateBuyPercent(text);
				if(parseAndValidateBuyPercentResult.hasError()) {
					InvestmentsTransferDollarToPercentBuyEnterPercentFragment.this.updateViewToShowBuyPercentError(parseAndValidateBuyPercentResult.Error);
				}
				else {
					InvestmentsTransferDollarToPercentBuyEnterPercentFragment.this.updateViewToHideBuyPercentError();
				}
			}
		});

		MaterialButton saveButton = v.findViewById(R.id.button_investmentstransferdollartopercentbuyenterpercent_save);
		colorManager.applyRaisedButton(saveButton);
		saveButton.setOnClickListener(view -> {
			handleSaveButtonClick(view);
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fund name is sent as the subscreen title on each resume, not just the first.
		mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentResume(mFundName);
	}

	/**
	 * Has to be called before the fragment resumes and before any button can be tapped.
	 */
	public void setListener(InvestmentsTransferDollarToPercentBuyEnterPercentListener listener) {
		mInvestmentsTransferDollarToPercentBuyEnterPercentListener = listener;
	}

	/**
	 * Holds the outcome of one parse. The error constructor leaves BuyPercent at 0, and the value
	 * constructor leaves Error null, so hasError is false.
	 */
	private static class ParseAndValidateBuyPercentResult {
		String Error;
		int BuyPercent;

		ParseAndValidateBuyPercentResult(String error) {
			Error = error;
		}

		ParseAndValidateBuyPercentResult(int buyPercent) {
			BuyPercent = buyPercent;
		}

		boolean hasError() {
			// An error message that is null or empty counts as success.
			return !TextUtils.isEmpty(Error);
		}
	}
}
