package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * A set of disclaimers for distributions and transfers between HSA accounts.
 */
public class HsaTransactionDisclaimersDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * (optional) The title of the HSA screen.
     */
    @Json(name = "ScreenTitle")
    public String screenTitle;

    /**
     * Analytics Information about this screen.
     */
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * (optional) Url used to submit the transaction.
     */
    @Json(name = "SubmitUrl")
    public String submitUrl;

    /**
     * (optional) Error message to display if submitting fails.
     */
    @Json(name = "SubmittingErrorMessage")
    public String submittingErrorMessage;

    /**
     * True if this transaction should be monitored.
     */
    @Json(name = "MonitorTransaction")
    public boolean monitorTransaction;

    /**
     * A header and a text to displayed in an HTML view.
     */
    @Json(name = "DisclaimersHtml")
    public String disclaimersHtml;

    /**
     * A header and a text for each disclaimer, rendered here and saved
     * into an image.
     */
    @Json(name = "Disclaimers")
    public List<HsaDisclaimerDto> disclaimers;

    /**
     * (optional) Error message to display if an error occurs while
     * saving the image to the web server or generating MimeType.
     */
    @Json(name = "ImageCouldNotBeSavedErrorMessage")
    public String imageCouldNotBeSavedErrorMessage;

    /**
     * (optional) Base64 encoded image and image data string.
     */
    @Json(name = "HsaTransactionDisclaimersImageDto")
    public HsaTransactionDisclaimersImageDto hsaTransactionDisclaimersImageDto;

    /**
     * (optional) The title displayed in the toolbar.
     */
    @Json(name = "ToolbarTitle")
    public String toolbarTitle;
}
