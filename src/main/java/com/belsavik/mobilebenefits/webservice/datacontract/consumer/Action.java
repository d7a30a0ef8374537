package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.e_2;

import java.io.Serializable;

/**
 * An action that can be taken on a screen, with its behavior, target URI and optional confirmation texts.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

    public transient View.OnClickListener onClickListener;
    public transient DialogInterface.OnClickListener onDialogInterfaceClickListener;


	@e_2(name="ActionContent") public String actionContent;
    @e_2(name="Behavior") public String behavior;
    @e_2(name="ConfirmationButtonName") public String confirmationButtonName;
    @e_2(name="ConfirmationHeader") public String confirmationHeader;
    @e_2(name="ConfirmationMessage") public String confirmationMessage;
    @e_2(name="MonitorTransaction") public boolean monitorTransaction;
    @e_2(name="Name") public String name;
    @e_2(name="ProcessingMessage") public String processingMessage;
    @e_2(name="ScreenTitle") public String screenTitle;
    @e_2(name="SubmitFailureMessage") public String submitFailureMessage;
    @e_2(name="Uri") public String uri;

    public Uri getUri() {
        return ResourceHelper.parseUri(uri);
    }
}
