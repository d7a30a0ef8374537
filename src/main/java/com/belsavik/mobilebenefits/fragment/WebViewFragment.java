/*
 * Shows a screen's HTML content in a WebView instead of a list. bindScreen stores the screen,
 * stops if the view is not inflated or the screen is null, and otherwise logs the analytics name.
 * It then loads the first item's HTML from the first cloned list, sets the heading and enables
 * zoom for one content type. As a ResultCallback, the fragment rebinds whenever a service result
 * carries a screen. The list hooks return null because this fragment has no list.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

import app.core.AnalyticsTracker;

public class WebViewFragment extends ScreenBaseFragment implements ResultCallback<Screen> {

	@Override
	public void bindScreen(Screen screen) {
		// The screen is stored before both checks, including a null screen, so the field always
		// reflects the last call.
		this.screen = screen;

		if (view == null) {
			// view is not inflated yet, first inflate to bind data
			return;
		}

		if (screen == null) {
			// no screen to show
			return;
		}

		AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);

		ScreenList mobile = screen.getClonedLists().get(0);
		String longText = mobile.listItems.get(0).htmlContent;
		WebView webView = view.findViewById(R.id.webview_webview);
		// The asset base URL makes relative links in the HTML resolve against the app's bundled
		// assets.
		webView.loadDataWithBaseURL("file:///android_asset", longText, "text/html", "utf-8", null);
		setHeading();

		// Only ReadOnlyAgreement content gets built-in zoom controls and a 120 percent initial
		// scale.
		if ("ReadOnlyAgreement".equals(screen.content)) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setInitialScale(120);
		}

		super.bindScreen(screen);
	}

	@Override
	public void onCallback(ServiceResult<Screen> result) {
		final Screen screen = result.data;
		// A result without data is ignored, so the current content stays on screen.
		if (screen != null) {
			bindScreen(screen);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_webview, container, false);
		bindScreen();

		{
			MaterialButton button = view.findViewById(R.id.button_webview_back);
			colorManager.applyRaisedButton(button);
			// The back button is shown only inside HomeActivity; in any other host it is removed
			// from layout.
			if (getActivity() instanceof HomeActivity) {
				// manually navigate back
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getActivity().onBackPressed();
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
		return null;
	}
}
