/*
 * Abstract base for one listener object serving both view clicks and dialog button clicks,
 * carrying an Action that stays null until setAction and can be read publicly.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import android.content.DialogInterface;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

public abstract class ActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private Action action;

    protected ActionClickListener() {

    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
