/*
 * Shows a resource detail screen as a list, one action button and a title label. When a Screen
 * arrives, bindScreen stores it and continues only once the layout is inflated. It then themes the
 * list, binds the screen into the adapter and list view, and fills the button and title from lists
 * chosen by content name. onAttach requires the host activity to implement
 * IOnActionButtonClickListener, and a button tap hands the chosen ListItem to that activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapters.ListItemAdapter;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.List;

public class ResourceDetailFragment extends ScreenBaseFragment {

	/**
	 * The host activity, cast in onAttach; the action button's click handler calls it.
	 */
	private IOnActionButtonClickListener onActionButtonClickListener;

	/**
	 * Content names that mark the lists holding the action button entry. A new list is built on
	 * every call.
	 */
	private ArrayList<String> getActionContentsList() {
		ArrayList<String> contents = new ArrayList<>();
		contents.add("PayeesActions");
		contents.add("DashboardActions");
		contents.add("ExpensesActions");
		contents.add("BankAccountsActions");
		return contents;
	}

	/**
	 * Content names of the lists that filterLists keeps for the detail list and that
	 * setDetailTitle searches for the label text.
	 */
	private ArrayList<String> getDetailContentsList() {
		ArrayList<String> contents = new ArrayList<>();
		contents.add("PayeesList");
		contents.add("DashboardExpenses");
		contents.add("DashboardExpensesEmpty");
		contents.add("Expenses");
		contents.add("MessageCenterMiddleScreen");
		contents.add("BankAccounts");
		return contents;
	}

	private void setActionButton(Screen screen) {
		ScreenList list = ResourceQuery.getFirstList(getActionContentsList(), screen.lists);
		MaterialButton button = view.findViewById(R.id.button_resourcedetail_action);
		colorManager.applyRaisedButton(button);
		// The button is hidden when no action list is found or that list has no items. Otherwise
		// only item 0 is used, so a list of three items still shows one button.
		if (list != null && list.listItems != null && !list.listItems.isEmpty()) {
			final ListItem listItem = list.listItems.get(0);
			// The button label and its accessibility description both come from the first line's
			// name.
			button.setText(listItem.lines.get(0).name);
			button.setContentDescription(listItem.lines.get(0).name);
			// The final ListItem is captured, so each tap passes that same item to the host
			// activity.
			button.setOnClickListener(view -> onActionButtonClickListener.onActionButtonClick(listItem));
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void setDetailTitle(Screen screen) {
		ScreenList list = ResourceQuery.getFirstList(getDetailContentsList(), screen.lists);
		TextView textView = view.findViewById(R.id.textview_resourcedetail_label);
		colorManager.applyTitleBar(textView);
		// A missing label view or no matching list leaves the label text unchanged.
		if (textView == null || list == null) {
			return;
		}
		textView.setText(list.title);
	}

	@Override
	public void bindScreen(Screen screen) {
		if (screen == null) {
			return;
		}
		// The screen is stored before the view check, so the field keeps the latest screen even
		// when binding stops early.
		this.screen = screen;

		// make sure view is inflated
		if (view == null) {
			return;
		}

		final ListView listView = getListView();
		colorManager.applyListBackground(listView);

		// The screen is bound into the adapter before the adapter is attached to the list view.
		bindScreenToBaseAdapter(screen);
		bindBaseAdapterToListView(listView);

		setActionButton(screen);
		setDetailTitle(screen);

		// The base class binding runs last, after this fragment's own widgets are set.
		super.bindScreen(screen);
	}

	@Override
	protected List<ScreenList> filterLists(List<ScreenList> screenLists) {
		return ResourceQuery.getLists(getDetailContentsList(), screenLists);
	}

	@Override
	public ListView getListView() {
		return (ListView) getView(R.id.listview_resourcedetail);
	}

	/**
	 * This always returns a ListItemAdapter; the lists argument does not affect the choice.
	 */
	@Override
	protected BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
		return new ListItemAdapter(getActivity(), colorManager);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity without the listener fails here at attach time, not later on the first
		// button tap.
		if (!(activity instanceof IOnActionButtonClickListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet IOnActionButtonClickListener");
		}
		onActionButtonClickListener = (IOnActionButtonClickListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_resourcedetail, container, false);
		// view is assigned first because bindScreen(Screen) stops early while view is null.
		bindScreen();
		return view;
	}
}
