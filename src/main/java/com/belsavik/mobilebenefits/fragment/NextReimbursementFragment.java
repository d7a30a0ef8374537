/*
 * Shows a titled list of reimbursement items taken from a screen payload. bindScreen keeps the
 * screen and picks the first list keyed MessageCenterMiddleScreen from its lists. It feeds that
 * list's items to a ReimbursementListAdapter, which also handles row clicks, and puts the list's
 * title in the header text view. The adapter is kept in a field between binds.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapters.ReimbursementListAdapter;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;

public class NextReimbursementFragment extends ScreenBaseFragment {
    private ReimbursementListAdapter nextReimbursementAdapter;

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public void bindScreen(Screen screen) {
        // Stored before the view check so the screen is kept even when this is called before the
        // layout exists.
        this.screen = screen;

        if (view == null)
            return;

        List<ListItem> listItems = null;
        // Empty by default so the header is cleared when there is no screen or no matching list;
        // listItems stays null in that case.
        String listTitle = "";
        if (screen != null) {
            ScreenList screenList = ResourceQuery.getFirstList("MessageCenterMiddleScreen", screen.getClonedLists());
            if (screenList != null) {
                listItems = screenList.listItems;
                listTitle = screenList.title;
            }
        }

        ScreenActivity screenActivity = (ScreenActivity)getActivity();

        // Without an activity no new adapter is built, and the adapter from an earlier bind, if
        // any, is attached again.
        if (screenActivity != null)
            nextReimbursementAdapter = new ReimbursementListAdapter(screenActivity, listItems, screenActivity, colorManager);

        if (nextReimbursementAdapter != null) {
            ListView nextReimbursementListView = view.findViewById(R.id.listview_nextreimbursement);
            colorManager.applyListBackground(nextReimbursementListView);
            nextReimbursementListView.setAdapter(nextReimbursementAdapter);
            // The adapter doubles as the item-click listener.
            nextReimbursementListView.setOnItemClickListener(nextReimbursementAdapter);
        }

        TextView listTitleTextView =  view.findViewById(R.id.textview_nextreimbursement_title);
        listTitleTextView.setText(listTitle);
        colorManager.applyCardHeader(listTitleTextView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The bind steps read the view field, so it is assigned before bindScreen runs.
        view = inflater.inflate(R.layout.fragment_nextreimbursement, container, false);
        bindScreen();  // bind view with methods to set content

        return view;
    }

}
