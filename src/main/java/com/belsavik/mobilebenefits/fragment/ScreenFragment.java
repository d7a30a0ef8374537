/*
 * Displays a generic screen as a list view with a themed back button. bindScreen stores the screen
 * and, once the layout is inflated, themes the list, sets the heading, and binds the screen into
 * the adapter and list view. The adapter type depends on the shape of the screen's lists.
 * onCreateView inflates the layout, triggers the base binding and wires the back button to the
 * activity's back handling.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.ui.adapters.ListItemAdapter;
import app.ui.adapters.ScreenListAdapter;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

public class ScreenFragment extends ScreenBaseFragment {

	@Override
	public void bindScreen(Screen screen) {
		if (screen == null) {
			return;
		}
		// The screen is stored before the view check, so the field keeps it even when binding
		// stops early.
		this.screen = screen;

		// make sure view is inflated
		if (view == null) {
			return;
		}

		final ListView listView = getListView();
		colorManager.applyListBackground(listView);

		// The heading is set before the adapter is filled and attached.
		setHeading();
		bindScreenToBaseAdapter(screen);
		bindBaseAdapterToListView(listView);

		super.bindScreen(screen);
	}

	@Override
	public ListView getListView() {
		return (ListView) getView(R.id.listview_screen);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
		// A section adapter is used unless there is exactly one list and that list has no title.
		// For example, one untitled list gives ListItemAdapter, while two lists or one titled list
		// give ScreenListAdapter. An empty list also gives ScreenListAdapter, because the size
		// test short-circuits before get(0).
		boolean wantsSectionAdapter = 1 != screenLists.size() || screenLists.get(0).title != null;
		if (wantsSectionAdapter) {
			return new ScreenListAdapter(getActivity(), colorManager);
		} else {
			return new ListItemAdapter(getActivity(), colorManager);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_screen, container, false);
		bindScreen();

		{ // back button
			MaterialButton button = view.findViewById(R.id.button_screen_back);
			colorManager.applyRaisedButton(button);
			// A tap on the back button triggers the host activity's back handling.
			button.setOnClickListener(view -> getActivity().onBackPressed());
		}
		return view;
	}
}
