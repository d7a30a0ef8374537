/*
 * Lists the screen's contact information. bindScreen ignores null screens, stores the screen, and
 * binds once the view exists, using the base class helpers. filterLists keeps only the
 * "ContactInformation" lists, and getNewBaseAdapter supplies a ListItemAdapter.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.ui.adapters.ListItemAdapter;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;

public class ContactUsFragment extends ScreenBaseFragment {

    @Override
    public void bindScreen(Screen screen) {
        // A null screen returns before assignment, so the previously stored screen stays in place.
        if (screen == null) return;
        this.screen = screen;
        if (view == null) return;

        ListView listContactUs = getListView();
        colorManager.applyListBackground(listContactUs);
        // The adapter is built from the screen before it is attached to the list view;
        // super.bindScreen then runs last.
        bindScreenToBaseAdapter(screen);
        bindBaseAdapterToListView(listContactUs);
        super.bindScreen(screen);
    }

    @Override
    protected List<ScreenList> filterLists(List<ScreenList> lists) {
        return ResourceQuery.getLists("ContactInformation", lists);
    }

    @Override
    public ListView getListView() {
        // view is set only in onCreateView, which is why bindScreen checks it for null before
        // calling this.
        return (ListView) view.findViewById(R.id.listview_contactus);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return new ListItemAdapter(getActivity(), colorManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contactus, container, false);
        bindScreen();
        return view;
    }
}
