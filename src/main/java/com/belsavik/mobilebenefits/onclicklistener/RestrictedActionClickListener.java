/*
 * Has the same shape as ActionClickListener, but its getter is protected, so only subclasses and
 * classes in this package can read the action. The action stays null until setAction is called.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import android.content.DialogInterface;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Base implementation for a click listener associated with an action.
 */
public abstract class RestrictedActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private Action action;

    protected RestrictedActionClickListener() {

    }

    protected Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

}
