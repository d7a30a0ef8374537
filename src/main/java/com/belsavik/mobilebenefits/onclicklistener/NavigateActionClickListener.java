package com.belsavik.mobilebenefits.onclicklistener;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Click listener for a "Navigate" action: a click opens the action's uri.
 */
public abstract class NavigateActionClickListener extends ActionClickListener {
    public abstract void navigateToUri(Action action);
}
