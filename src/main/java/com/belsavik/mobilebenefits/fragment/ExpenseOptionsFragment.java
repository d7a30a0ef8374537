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
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

public class ExpenseOptionsFragment extends ScreenBaseFragment {

    public ExpenseOptionsFragment() { }

    //inflate and bind the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is set first; bindScreen(Screen) below does nothing while view is null.
        view = inflater.inflate(R.layout.fragment_expenseoptions, container, false);
        bindScreen();

        MaterialButton button = view.findViewById(R.id.button_expenseoptions_back);
        colorManager.applyRaisedButton(button);

        // The back button only works inside HomeActivity; any other host hides it instead of
        // leaving it inert.
        if (getActivity() instanceof HomeActivity) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        return view;
    }

    //get view
    @Override
    public ListView getListView() {
        return (ListView) getView(R.id.listview_expenseoptions);
    }

    //bind screen UI
    @Override
    public void bindScreen(Screen screen) {
        // must have an old or a new screen to continue
        if (this.screen == null && screen == null) {
            return;
        }

        // set new screen, or continue with fragment screen
        if (screen != null) {
            // A null argument re-binds the screen already held.
            this.screen = screen;
        }

        // view must be ready
        if (view == null) {
            // The screen is still stored, so a later call after onCreateView can bind it.
            return;
        }

        ListView listView = getListView();

        colorManager.applyListBackground(listView);

        //Bind Screen to baseAdapter then bind baseAdapter to listview
        bindScreenToBaseAdapter(screen);
        bindBaseAdapterToListView(listView);

        super.bindScreen(screen);
    }

    /**
     * A single untitled section uses the plain ListItemAdapter; an empty list or any titled
     * section gets ScreenListAdapter.
     */
    @Override
    protected BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        // If there are more than one section, always use a ScreenListAdapter
        if (1 == lists.size() && lists.get(0).title == null) {
            return new ListItemAdapter(getActivity(), colorManager);
        } else {
            return new ScreenListAdapter(getActivity(), colorManager);
        }
    }
}
