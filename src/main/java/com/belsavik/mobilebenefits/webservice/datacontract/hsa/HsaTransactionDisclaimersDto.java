package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.e_2;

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
    @e_2(name = "ScreenTitle")
    public String screenTitle;

    /**
     * Analytics Information about this screen.
     */
    @e_2(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * (optional) Url used to submit the transaction.
     */
    @e_2(name = "SubmitUrl")
    public String submitUrl;

    /**
     * (optional) Error message to display if submitting fails.
     */
    @e_2(name = "SubmittingErrorMessage")
    public String submittingErrorMessage;

    /**
     * True if this transaction should be monitored.
     */
    @e_2(name = "MonitorTransaction")
    public boolean monitorTransaction;

    /**
     * A header and a text to displayed in an HTML view.
     */
    @e_2(name = "DisclaimersHtml")
    public String disclaimersHtml;

    /**
     * A header and a text for each disclaimer, rendered here and saved
     * into an image.
     */
    @e_2(name = "Disclaimers")
    public List<HsaDisclaimerDto> disclaimers;

    /**
     * (optional) Error message to display if an error occurs while
     * saving the image to the web server or generating MimeType.
     */
    @e_2(name = "ImageCouldNotBeSavedErrorMessage")
    public String imageCouldNotBeSavedErrorMessage;

    /**
     * (optional) Base64 encoded image and image data string.
     */
    @e_2(name = "HsaTransactionDisclaimersImageDto")
    public HsaTransactionDisclaimersImageDto hsaTransactionDisclaimersImageDto;

    /**
     * (optional) The title displayed in the toolbar.
     */
    @e_2(name = "ToolbarTitle")
    public String toolbarTitle;
}
