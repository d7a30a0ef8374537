/*
 * Returns a FrameLayout for a ListItem at a list position, given an existing item view and its
 * parent group.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IListItemViewBuilder {
    FrameLayout buildView(ListItem item, int position, View listItemView, ViewGroup parent);
}
