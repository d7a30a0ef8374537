/*
 * Builds the home screen from a server-supplied Screen. onCreateView inflates the layout, styles
 * the accounts, quick links, tasks and charts cards, attaches an empty adapter to each
 * RecyclerView, and then calls bindScreen(). bindScreen(Screen) finds list items by tag through
 * ResourceQuery and turns them into adapter rows. It hides the smart scan or charts card when
 * their data is absent, and it loads the header image. Quick links are added later, inside the
 * PostLoginStartupBundle callback. Most click handlers pass the item to HomeActivity.openListItem
 * or openScreen, or show the item's message in an ErrorDialogFragment instead.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AccountAdapter;
import app.ui.adapters.ChartsAdapter;
import app.ui.adapters.QuickLinksAdapter;
import app.ui.adapters.TaskAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemMessage;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import app.core.AppConfig;
import app.dialog.ErrorDialogFragment;
import app.format.ContentDescriptions;

import java.util.List;

import imaging.ImageLoader;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;

public class HomeFragment extends ScreenBaseFragment {
	/**
	 * The adapters are created in onCreateView and filled by the setup methods, so they must exist
	 * before bindScreen runs those methods.
	 */
	private AccountAdapter mAccountAdapter;
	private TaskAdapter mTaskAdapter;
	private QuickLinksAdapter mQuickLinksAdapter;
	/**
	 * The charts card and title are kept as fields because setupCharts either hides the card or
	 * sets its title.
	 */
	private MaterialCardView mChartsCardView;
	private ChartsAdapter mChartsAdapter;
	private TextView mChartsTitle;

	/**
	 * Maps a chart line's valueImageTag to its icon, and any other tag gets a transparent color
	 * resource, so the chart row shows no visible icon. chartType must be non-null, because a
	 * string switch on null throws NullPointerException.
	 */
	private int getIconByChartType(String chartType) {
		switch (chartType) {
			case "PieChart":
				return R.drawable.lmlline_piechart;
			case "PercentageChart":
				return R.drawable.lmlline_percentagechart;
		}
		return android.R.color.transparent;
	}

	/**
	 * Returns true only when the fragment has a context, the camera service exists and it lists at
	 * least one camera id. A detached fragment, a missing service or any throwable from
	 * getCameraIdList all give false, and that keeps the scan quick link from being added.
	 */
	private boolean hasCameraDevice() {
		Context context = getContext();
		if (context != null) {
			CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			if (cameraManager != null) {
				try {
					String[] cameraIds = cameraManager.getCameraIdList();
					return cameraIds.length > 0;
				} catch (Throwable e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * If the item has no listItemMessage, the item is opened. If it has one, that message's title
	 * and text are shown in a dialog and nothing is opened. When the fragment is detached,
	 * getActivity is null and the click does nothing.
	 */
	private void onPaymentTypeButtonClick(ListItem listItem) {
		HomeActivity homeActivity = ((HomeActivity) getActivity());
		if (homeActivity != null) {
			if (listItem.listItemMessage == null) {
				homeActivity.openListItem(listItem);
			} else {
				ErrorDialogFragment dialog = new ErrorDialogFragment();
				ListItemMessage listItemMessage = listItem.listItemMessage;
				dialog.showTitledMessage(listItemMessage.title, listItemMessage.text);
				homeActivity.showDialogFragment(dialog);
			}
		}
	}

	/**
	 * The camera check was already made when the link was added, so a click only needs to open the
	 * item.
	 */
	private void onScanExpense(ListItem listItem) {
		HomeActivity homeActivity = ((HomeActivity) getActivity());
		if (homeActivity != null) {
			homeActivity.openListItem(listItem);
		}
	}

	/**
	 * Uses the items tagged "Account". If there are none, or the list is null, the first line of
	 * the "NoAccounts" item becomes a single placeholder row with no click action. For each
	 * account, the first line gives name and value. The description is the second line's name only
	 * when there are exactly two lines and the second is non-null, otherwise "". For example,
	 * lines {Checking, 10.00} and {Available} give AccountItem("Checking", "10.00", "Available",
	 * listener).
	 */
	private void setupAccounts(Screen accountsScreen) {
		List<ListItem> listItems = ResourceQuery.getListItems("Account", accountsScreen);
		if (listItems == null || listItems.isEmpty()) {
			ListItem noListItems = ResourceQuery.getFirstListItem("NoAccounts", accountsScreen);
			if (noListItems != null) {
				Line line = noListItems.lines.get(0);
				mAccountAdapter.addItem(new AccountAdapter.AccountItem(line.name));
			}
		} else for (ListItem listItem : listItems) {
			Line line = listItem.lines.get(0);
			String description = "";
			if (listItem.lines.size() == 2 && listItem.lines.get(1) != null) {
				description = listItem.lines.get(1).name;
			}
			// The activity is looked up when the row is clicked, not when it is built.
			View.OnClickListener clickListener = w -> {
				((HomeActivity) getActivity()).openListItem(listItem);
			};
			mAccountAdapter.addItem(new AccountAdapter.AccountItem(line.name, line.value, description, clickListener));
		}
	}

	/**
	 * The card is hidden when there is no "Charts" list, the list is empty, or the
	 * canViewQuickViewKey flag is false. Otherwise there is one row per item: an icon from the
	 * first line's image tag, an accessibility text from screenTitle, and the names of the first
	 * two lines as labels, with null for a missing second line. The icon lookup reads the first
	 * line directly, so each chart item is expected to have one.
	 */
	private void setupCharts(Screen screen) {
		ScreenList chartsList = ResourceQuery.getFirstList("Charts", screen);
		boolean displayQuickView = AppConfig.getInstance().getBooleanParameter(AppConfig.canViewQuickViewKey);
		if (chartsList == null || chartsList.listItems.isEmpty() || !displayQuickView) {
			mChartsCardView.setVisibility(View.GONE);
		} else {
			mChartsTitle.setText(chartsList.title);
			for (ListItem listItem : chartsList.listItems) {
				ChartsAdapter.ChartItem chartItem = new ChartsAdapter.ChartItem(
					getIconByChartType(listItem.lines.get(0).valueImageTag),
					ContentDescriptions.getDescription(listItem.screenTitle),
					listItem.lines.size() > 0 ? listItem.lines.get(0).name : null,
					listItem.lines.size() > 1 ? listItem.lines.get(1).name : null,
					v -> {
						// This checks that the fragment is still attached before it casts and
						// opens the item.
						if (getActivity() != null) {
							((HomeActivity) getActivity()).openListItem(listItem);
						}
					});
				mChartsAdapter.addChart(chartItem);
			}
		}
	}

	/**
	 * Takes the first "ReimburseMyself" item. Its first line name is used as the label and,
	 * together with the configured button noun, as the accessibility description. The click goes
	 * through onPaymentTypeButtonClick, so a message on the item replaces navigation.
	 */
	private void setupReimburseMyselfQuickLink(Screen screen) {
		ListItem listItem = ResourceQuery.getFirstListItem("ReimburseMyself", screen);
		if (listItem == null) return;
		String title = ResourceQuery.getFirstLineName(listItem);
		mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
			R.drawable.quicklinks_reimbursemyself,
			ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
			title,
			v -> { onPaymentTypeButtonClick(listItem); }));
	}

	/**
	 * Works like the reimburse link, but uses the "SendPayment" item and its own icon.
	 */
	private void setupSendPaymentQuickLink(Screen screen) {
		ListItem listItem = ResourceQuery.getFirstListItem("SendPayment", screen);
		if (listItem == null) return;
		String title = ResourceQuery.getFirstLineName(listItem);
		mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
			R.drawable.quicklinks_sendpayment,
			ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
			title,
			v -> { onPaymentTypeButtonClick(listItem); }));
	}

	/**
	 * Works like the reimburse link, but uses the "ContributeToHsa" item and its own icon.
	 */
	private void setupContributeToHsaQuickLink(Screen screen) {
		ListItem listItem = ResourceQuery.getFirstListItem("ContributeToHsa", screen);
		if (listItem == null) return;
		String title = ResourceQuery.getFirstLineName(listItem);
		mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
			R.drawable.quicklinks_contributetohsa,
			ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
			title,
			v -> { onPaymentTypeButtonClick(listItem); }));
	}

	/**
	 * Nothing is added without a "HsaInvestmentUrl" item, even if a dashboard item exists. When
	 * "InvestmentsDashboardUrl" is also present, the link takes that item's title and its first
	 * line value as a Uri and opens an InvestmentsDashboard screen. Otherwise it opens an
	 * HsaInvestments screen with a null Uri and the HSA item's title.
	 */
	private void setupHsaInvestmentsQuickLink(Screen screen) {
        ListItem hsaInvestmentsListItem = ResourceQuery.getFirstListItem("HsaInvestmentUrl", screen);
        if (hsaInvestmentsListItem == null) return;

        ListItem investmentsDashboardItem = ResourceQuery.getFirstListItem("InvestmentsDashboardUrl", screen);
		if (investmentsDashboardItem != null) {
			// The Uri is parsed once, when the link is built, and every click reuses it.
			final Uri uri = Uri.parse(ResourceQuery.getFirstLineValue(investmentsDashboardItem));
			final String title = ResourceQuery.getFirstLineName(investmentsDashboardItem);
			mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
				R.drawable.quicklinks_hsainvestments,
				ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
				title,
				v -> {
					BenefitsBaseActivity activity = (HomeActivity) getActivity();
					if (activity != null) {
						activity.openScreen(uri, title, ScreenType.InvestmentsDashboard);
					}
				}));
		} else {
			final String title = ResourceQuery.getFirstLineName(hsaInvestmentsListItem);
			mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
				R.drawable.quicklinks_hsainvestments,
				ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
				title,
				v -> {
					BenefitsBaseActivity activity = (HomeActivity) getActivity();
					if (activity != null) {
						// The title passed to openScreen is read from the item again at click
						// time.
						activity.openScreen(null, ResourceQuery.getFirstLineName(hsaInvestmentsListItem), ScreenType.HsaInvestments);
					}
				}));
		}
	}

    /**
     * The link is added only when the "ScanAnEligibleExpense" list, the
     * "ScanAnEligibleExpenseItem" item and a camera all exist. The label comes from the list's
     * title, not from the item's lines.
     */
    private void setupScanExpenseQuickLink(Screen screen) {
		ScreenList screenList = ResourceQuery.getFirstList("ScanAnEligibleExpense", screen);
		ListItem listItem = ResourceQuery.getFirstListItem("ScanAnEligibleExpenseItem", screen);

        if (screenList == null || listItem == null || !hasCameraDevice()) return;

        String title = screenList.title;
        // A null list title becomes "", so the label and the description builder get text rather
        // than null.
        if (title == null) title = "";
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
			R.drawable.quicklinks_scanexpense,
			ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
			title,
			v -> { onScanExpense(listItem); }));
    }

	/**
	 * Unlike the payment links, this click opens the item directly without checking
	 * listItemMessage.
	 */
	private void setupDashboardQuickLink(Screen screen) {
		ListItem listItem = ResourceQuery.getFirstListItem("Dashboard", screen);
		if (listItem != null) {
			String title = ResourceQuery.getFirstLineName(listItem);
			mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
				R.drawable.quicklinks_dashboard,
				ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
				title,
				v -> {
					((HomeActivity) getActivity()).openListItem(listItem);
				}));
		}
	}

	/**
	 * The label is the item's screenTitle rather than a line name. A click opens the item's own
	 * Uri as a ReceiptOrganizer screen.
	 */
	private void setupReceiptOrganizerQuickLink(Screen screen) {
		ListItem receiptOrganizer = ResourceQuery.getFirstListItem("ReceiptOrganizerItem", screen);
		if (receiptOrganizer != null) {
			String title = receiptOrganizer.screenTitle;
			mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
				R.drawable.quicklinks_receiptorganizer,
				ContentDescriptions.buildDescription(title, AppConfig.getInstance().getParameter(AppConfig.buttonDescriptionNounKey)),
				title,
				v -> {
					((HomeActivity) getActivity()).openScreen(receiptOrganizer.getUri(), receiptOrganizer.screenTitle, ScreenType.ReceiptOrganizer);
				}));
		}
	}

	/**
	 * The screen parameter is final so the listener can capture it. The calls in
	 * onPostLoginStartupBundleReady set the order in which the links are handed to the adapter.
	 */
	private void setupQuickLinks(final Screen screen) {
		// Quick links are added once the post-login startup bundle is available
		PostLoginStartupBundle.request(getContext(), new PostLoginStartupListener() {
			@Override
			public void onPostLoginStartupBundleReady(PostLoginStartupBundle bundle) {
				setupReimburseMyselfQuickLink(screen);
				setupSendPaymentQuickLink(screen);
				setupContributeToHsaQuickLink(screen);
				setupHsaInvestmentsQuickLink(screen);
				setupScanExpenseQuickLink(screen);
				setupDashboardQuickLink(screen);
				setupReceiptOrganizerQuickLink(screen);
			}
		});
	}

	private void setupTasks(Screen tasksScreen) {
		ListItem listItem = ResourceQuery.getFirstListItem("NoMessageCenterMessagesItem", tasksScreen);

		if (listItem != null) {
			String noMessagesLabel = listItem.lines.get(0).name;
			mTaskAdapter.addItem(new TaskAdapter.TaskItem(noMessagesLabel));
		} else {
			ScreenList messageCenterList = ResourceQuery.getFirstList("MessageCenterMessageList", tasksScreen);
			if (messageCenterList != null) {
				for (ListItem messageCenterListItem: messageCenterList.listItems) {
					String title = null;
					String text;

					if (messageCenterListItem.lines.size() == 2) {
						title = messageCenterListItem.lines.get(0).name;
						text = messageCenterListItem.lines.get(1).name;
					} else {
						text = messageCenterListItem.lines.get(0).name;
					}

					mTaskAdapter.addItem(new TaskAdapter.TaskItem(title, text, view -> {
						((HomeActivity) getActivity()).openListItem(messageCenterListItem);
					}));
				}
			}
		}
	}

	/**
	 * The card is hidden when there is no "SmartScanEobExpenseCategories" item. Otherwise the
	 * first, second and third line names fill the header, the body text and the button label, so
	 * the item needs at least three lines.
	 */
	private void setupSmartScan(Screen screen) {
		MaterialCardView smartScanCardView = (MaterialCardView) view.findViewById(R.id.cardview_home_smartscan);
		ListItem listItem = ResourceQuery.getFirstListItem("SmartScanEobExpenseCategories", screen);
		
		if (listItem == null) {
			smartScanCardView.setVisibility(View.GONE);
		} else {
			colorManager.styleCard(smartScanCardView);

			TextView headerView = view.findViewById(R.id.textview_home_smartscanheader);
			headerView.setText(ResourceQuery.getFirstLineName(listItem));
			colorManager.styleText(headerView);

			TextView textView = view.findViewById(R.id.textview_home_smartscantext);
			textView.setText(listItem.lines.get(1).name);
			colorManager.styleText(textView);

			// The same listener is used for the start button and for the whole card, so both act
			// the same way.
			View.OnClickListener clickListener;
			// The dialog and the activity are resolved once, at bind time, and each click shows
			// that same dialog. requireActivity throws IllegalStateException if the fragment is
			// not attached when this runs.
			if (listItem.listItemMessage != null) {
				ErrorDialogFragment dialog = new ErrorDialogFragment();
				ListItemMessage listItemMessage = listItem.listItemMessage;
				dialog.showTitledMessage(listItemMessage.title, listItemMessage.text);
				HomeActivity activity = (HomeActivity) requireActivity();
				clickListener = v -> {
					activity.showDialogFragment(dialog);
				};
			} else {
				// Without a message, a click resolves the activity at that moment and opens the
				// item's uri as a Generic screen.
				clickListener = v -> {
					((BenefitsBaseActivity) requireActivity()).openScreen(
							Uri.parse(listItem.uri), listItem.screenTitle, ScreenType.Generic);
				};
			}

			MaterialButton startButton = view.findViewById(R.id.button_home_smartscanstart);
			startButton.setText(listItem.lines.get(2).name);
			colorManager.styleButton(startButton);
			startButton.setOnClickListener(clickListener);

			smartScanCardView.setOnClickListener(clickListener);
		}
	}

	/**
	 * The banner ImageView is handed to the shared ImageLoader together with the application
	 * context, so the image does not depend on this fragment's context.
	 */
	private void setupHeaderLogo() {
		ImageView imageView = view.findViewById(R.id.imageview_home_partnerbanner);
		ImageLoader.INSTANCE.display(MobileBenefits.getAppContext(), imageView);
	}

	/**
	 * A null screen is ignored, so the previously stored screen stays. A non-null screen is stored
	 * even when the view does not exist yet, and in that case nothing is filled. The superclass
	 * bindScreen runs only after this fragment's own setup steps.
	 */
	@Override
	public void bindScreen(Screen screen) {
		if (screen == null) return;
		this.screen = screen;
		if (view == null) return;
		setupAccounts(screen);
		setupSmartScan(screen);
		setupQuickLinks(screen);
		setupTasks(screen);
		setupCharts(screen);
		setupHeaderLogo();
		super.bindScreen(screen);
	}

	/**
	 * Each of the four cards gets the same steps: style its header and card, create its adapter
	 * with colorManager, and give its RecyclerView a vertical LinearLayoutManager with dividers
	 * before attaching the adapter. The view is assigned first because bindScreen returns early
	 * while it is null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);

		colorManager.styleHeader((TextView) view.findViewById(R.id.textview_home_accounts));
		colorManager.styleCard((MaterialCardView) view.findViewById(R.id.cardview_home_accounts));
		mAccountAdapter = new AccountAdapter(colorManager);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview_home_accounts);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mAccountAdapter);

		colorManager.styleHeader((TextView) view.findViewById(R.id.textview_home_quicklinks));
		colorManager.styleCard((MaterialCardView) view.findViewById(R.id.cardview_home_quicklinks));
		mQuickLinksAdapter = new QuickLinksAdapter(colorManager);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView = view.findViewById(R.id.recyclerview_home_quicklinks);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mQuickLinksAdapter);

		colorManager.styleHeader((TextView) view.findViewById(R.id.textview_home_tasks));
		colorManager.styleCard((MaterialCardView) view.findViewById(R.id.cardview_home_tasks));
		mTaskAdapter = new TaskAdapter(colorManager);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView = view.findViewById(R.id.recyclerview_home_tasks);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mTaskAdapter);

		mChartsCardView = view.findViewById(R.id.cardview_home_charts);
		mChartsTitle = view.findViewById(R.id.textview_home_charts);
		colorManager.styleHeader(mChartsTitle);
		colorManager.styleCard(mChartsCardView);
		mChartsAdapter = new ChartsAdapter(colorManager);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView = view.findViewById(R.id.recyclerview_home_charts);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(mChartsAdapter);

		// The banner's accessibility text is built from the configured logo adjective and noun,
		// and then applied to the view.
		view.findViewById(R.id.imageview_home_partnerbanner).setContentDescription(
			ContentDescriptions.buildDescription(
				AppConfig.getInstance().getParameter(AppConfig.logoDescriptionAdjectiveKey),
				AppConfig.getInstance().getParameter(AppConfig.logoDescriptionNounKey)));
		ContentDescriptions.applyDescription(view.findViewById(R.id.imageview_home_partnerbanner));

		// This runs only after all four adapters exist, which the setup methods rely on.
		bindScreen();
		return view;
	}
	
	/**
	 * The lists on this screen are the RecyclerViews set up in onCreateView, so no ListView is
	 * supplied.
	 */
	@Override
	public ListView getListView() {
		return null;
	}

	/**
	 * No base adapter is supplied, for the same reason as getListView.
	 */
	@Override
	BaseAdapter getNewBaseAdapter(List<ScreenList> bodyScreenLists) {
		return null;
	}

	/**
	 * "Home" is the key this screen reports for analytics.
	 */
	@Override
	public String getAnalyticsScreenKey() {
		return "Home";
	}
}
