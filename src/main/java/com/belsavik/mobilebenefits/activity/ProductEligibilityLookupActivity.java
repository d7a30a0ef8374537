/*
 * Runs a barcode-based product eligibility lookup. The screen starts on a scanner fragment, and a
 * submitted code swaps in a loading fragment. The code then becomes a request URL that must pass a
 * bot-protection check before a GET request is sent. A response with data shows an info fragment;
 * other outcomes show a dialog, open an agreement screen, or fall back to the base handler,
 * depending on the login status. The visible fragment, found by its tag, decides where the home
 * button goes, and screen resources decide whether manual entry and the help dialog are offered.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.dialog.CallbackMessageDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.format.DistilChecks;
import app.format.FormUrlBuilder;
import app.format.FragmentUtils;
import app.core.DistilProtection;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerListener;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.ProductEligibilityInfoDto;

import chart.ChartCallbackParams;

public class ProductEligibilityLookupActivity extends ScreenActivity implements BarcodeScannerListener {

	/**
	 * From the result or the scanner, home goes to the home screen. From manual entry it returns
	 * to the scanner. From anything else, such as the loading fragment, the base menu handling
	 * runs.
	 */
	private void handleHomeItem(MenuItem item) {
		if (isResultFragmentShown()) {
			goToHome();
		} else if (FragmentUtils.Visbility.isFragmentVisible(getSupportFragmentManager(), "BARCODE_MANUAL_ENTRY")) {
			showBarcodeScanner();
		} else {
			super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Ignored once the activity is finishing, so a late reply cannot change fragments on a closing
	 * screen. A login failure or null data shows an info dialog instead.
	 */
	private void onProductEligibilityResponse(ServiceResult<ProductEligibilityInfoDto> response) {
		if (!isFinishing()) {
			if (!response.isLoginFailed() && response.data != null) {
				Fragment frag = ProductEligibilityInfoFragment.newInstance(response.data);
				showFragment(frag, "PRODUCT_ELIGIBILITY_INFO");
			} else {
				showInfoDialogFragment(getProductEligibilityOrBarcodeErrorMessage(response));
			}
		}
	}

	/**
	 * Returns an empty string when the response carries no login result.
	 */
	private String getProductEligibilityOrBarcodeErrorMessage(ServiceResult<ProductEligibilityInfoDto> response) {
		ConsumerLoginResult loginResult = response.loginResult;
		return loginResult != null ? loginResult.getMessage() : "";
	}

	/**
	 * When the protection check flags a bot, no request is sent; a generic error result goes to
	 * the unsuccessful-request handler instead.
	 */
	private void requestProductEligibility(String url, ChartCallbackParams params, String tracingId, boolean botDetected) {
		if (botDetected)
			handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
		else {
			RestRequestTask.fetchGet(
					url,
					ProductEligibilityInfoDto.class,
					false, response -> onProductEligibilityResponse(response), tracingId, params);
		}
	}

	private void onMaxExceededDismissed(DialogInterface dialog, int which) {
		goToHome();
	}

	/**
	 * Every change replaces the single container and carries a tag, which the visibility checks
	 * use to find the fragment later.
	 */
	private void showFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag)
				.setTransition(4099)
				.commitAllowingStateLoss();
	}

	private boolean isResultFragmentShown() {
		// true while the product info or the scanner is shown
		return FragmentUtils.Visbility.isFragmentVisible(getSupportFragmentManager(), "PRODUCT_ELIGIBILITY_INFO") ||
				FragmentUtils.Visbility.isFragmentVisible(getSupportFragmentManager(), "BARCODE_SCANNER");
	}

	@Override
	public void showScreen(Screen screen, boolean isRestored) {
		if (findViewById(R.id.fragment_container) == null) {
			setContentView(R.layout.activity_fragment_container);
		}
		setToolbarTitle(screen.title);
		openStartupScreen();
		setScreen(screen);

		// The scanner is added only on a fresh start with no fragments yet, so a restored screen
		// keeps the fragment it already shows.
		if (!isRestored && getSupportFragmentManager().getFragments().size() < 1) {
			showFragment(BarcodeScannerFragment.Companion.newInstance(), "BARCODE_SCANNER");
		}
	}

	@Override
	public void handleObjectFromUnsuccessfulRequest(ServiceResult<?> result) {
		if (!isFinishing()) {
			// The status string picks the handling. An agreement link opens an agreement screen
			// for a result (request code 141), three limit or eligibility statuses show an error
			// dialog with the server message, and any other status goes to the base class.
			String status = result.loginResult.getStatus();
			if ("NeedConfirmProductEligibilityProviderAgreements".equals(status)) {
				Link link = result.loginResult.link;
				startScreenForResult(Uri.parse(link.uri), link.screenTitle, ScreenType.Agreement, null, null, 141, null);
			} else if ("ProductEligibilityProviderRequestsLimitExceeded".equals(status)
					|| "NotAllowedToScanEligibleExpenseFromMobile".equals(status)
					|| "NoActivePlanFound".equals(status)) {
				ConsumerLoginResult loginResult = result.loginResult;
				ErrorDialogFragment dialog = new ErrorDialogFragment();
				dialog.showTitledMessageOnDismiss(null, loginResult.getMessage(), false, true);
				showDialogFragment(dialog);
			} else {
				super.handleObjectFromUnsuccessfulRequest(result);
			}
		}
	}

	@Override
	public void onBarcodeSubmit(String code) {
		// A loading fragment replaces the scanner or manual entry while the request runs, and the
		// response replaces it in turn.
		LoadingFragment loadingFragment = new LoadingFragment();
		loadingFragment.loadingViewType = LoadingOperation.Loading;
		showFragment(loadingFragment, "LOADING");

		final String url = FormUrlBuilder.buildBarcodeUri(this, code).toString();
		DistilChecks.checkProxyProtection(this, DistilProtection.fromActivity(this), url,
				(params, tracingId, botDetected) -> requestProductEligibility(url, params, tracingId, botDetected));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleHomeItem(item);
			return true;
		}

		// Every item is reported as handled, so non-home items never reach the base class.
		return true;
	}

	@Override
	public boolean shouldShowManualEntryButton() {
		// The flag is read from the title of the first matching screen list. A missing list gives
		// false, and any title other than "true" (in any letter case) also gives false.
		ScreenList list = ResourceQuery.getFirstList("ProductEligibilityShouldShowManualEnterButton", getScreen());
		if (list == null) {
			return false;
		}

		return Boolean.parseBoolean(list.title);
	}

	@Override
	public void showBarcodeScanner() {
		showFragment(BarcodeScannerFragment.Companion.newInstance(), "BARCODE_SCANNER");
	}

	@Override
	public void showManualEntry() {
		showFragment(new BarcodeManualEntryFragment(), "BARCODE_MANUAL_ENTRY");
	}

	@Override
	public void showMaxExceededDialog(String message) {
		CallbackMessageDialogFragment dialog = new CallbackMessageDialogFragment();
		dialog.setContent(R.string.all_titleerror, message, (d, which) -> onMaxExceededDismissed(d, which));
		showDialogSafely(dialog);
	}

	@Override
	public void showWhereDoIFindCodeDialog() {
		ScreenList headerList = ResourceQuery.getFirstList("ProductEligibilityWhereDoIFindCode", getScreen());
		// When no matching list exists, no dialog is shown.
		if (headerList == null) {
			return;
		}
		String message = headerList.title;

		CallbackMessageDialogFragment dialog = new CallbackMessageDialogFragment();
		dialog.setContent(R.string.barcodemanualentry_wherefindcode, message, null);
		showDialogSafely(dialog);
	}
}
