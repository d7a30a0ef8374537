/*
 * Shows the claims that still need receipts in a list. bindScreen always stores the screen but
 * binds the UI only after onCreateView has inflated the view, which then calls the inherited
 * no-argument bindScreen. It takes the first "ClaimsRequiringReceipts" list, or falls back to a
 * single placeholder item. It builds and wires its own ClaimsReceiptsAdapter, so the base class
 * hooks getListView and getNewBaseAdapter return null here.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapters.ClaimsReceiptsAdapter;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.List;

public class ClaimsRequiringReceiptsFragment extends ScreenBaseFragment {
    private ClaimsReceiptsAdapter claimsRequiringReceiptsAdapter;

    @Override
    public void bindScreen(Screen screen) {
        // The screen is saved before the view check, so a bind that arrives before inflation is
        // not lost.
        this.screen = screen;
        if (view == null) return;

        List<ListItem> listItems = null;
        if (this.screen != null) {
            ScreenList claimsRequiringReceipts = ResourceQuery.getFirstList("ClaimsRequiringReceipts", screen.getClonedLists());
            if (claimsRequiringReceipts != null)
                listItems = claimsRequiringReceipts.listItems;
        }

        // The placeholder is used when no list is found, or when the list contains an item with
        // the content "NoClaimsRequiringReceipts". In both cases the whole list is replaced by one
        // localized item.
        if (listItems == null || ResourceQuery.getFirstListItemByContent("NoClaimsRequiringReceipts", listItems) != null) {
            ListItem noClaims = ListItem.createNoClaimsRequireReceiptsListItem(getString(R.string.claimsrequiringreceipts_none));
            listItems = new ArrayList<>();
            listItems.add(noClaims);
        }

        ScreenActivity activity = (ScreenActivity) getActivity();
        // A new adapter is built only while the fragment is attached; when detached, any earlier
        // adapter is kept and bound again.
        if (activity != null)
            claimsRequiringReceiptsAdapter = new ClaimsReceiptsAdapter(activity, listItems, activity, colorManager);
        if (claimsRequiringReceiptsAdapter != null) {
            ListView listView = view.findViewById(R.id.listview_claimsrequiringreceipts);
            colorManager.applyListBackground(listView);
            listView.setAdapter(claimsRequiringReceiptsAdapter);
            // The adapter also serves as the item click listener.
            listView.setOnItemClickListener(claimsRequiringReceiptsAdapter);
        }

        TextView title = view.findViewById(R.id.textview_claimsrequiringreceipts_title);
        colorManager.applyCardHeader(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_claimsrequiringreceipts, container, false);
        bindScreen();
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
