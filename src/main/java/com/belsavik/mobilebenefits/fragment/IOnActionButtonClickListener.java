/*
 * Callback that receives the ListItem whose action button was clicked.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

public interface IOnActionButtonClickListener {
    void onActionButtonClick(ListItem listItem);
}
