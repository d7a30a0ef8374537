/*
 * Describes an action on a screen as read by Moshi, including confirmation, processing and failure
 * texts and a raw URI string. UI code can attach click listeners to it at runtime.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * An action that can be taken on a screen, with its behavior, target URI and optional confirmation texts.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * These are transient, so serialization skips them and they are null after an instance is
     * deserialized. UI code must assign them again.
     */
    public transient View.OnClickListener onClickListener;
    public transient DialogInterface.OnClickListener onDialogInterfaceClickListener;


	@Json(name="ActionContent") public String actionContent;
    @Json(name="Behavior") public String behavior;
    @Json(name="ConfirmationButtonName") public String confirmationButtonName;
    @Json(name="ConfirmationHeader") public String confirmationHeader;
    @Json(name="ConfirmationMessage") public String confirmationMessage;
    /**
     * This is a primitive, so it is false when the JSON key is missing.
     */
    @Json(name="MonitorTransaction") public boolean monitorTransaction;
    @Json(name="Name") public String name;
    @Json(name="ProcessingMessage") public String processingMessage;
    @Json(name="ScreenTitle") public String screenTitle;
    @Json(name="SubmitFailureMessage") public String submitFailureMessage;
    @Json(name="Uri") public String uri;

    /**
     * Parses the raw uri string through ResourceHelper on every call. The result is not cached.
     */
    public Uri getUri() {
        return ResourceHelper.parseUri(uri);
    }
}
