/*
 * Turns one of three document DTOs into a single set of strings that the accept-document screen
 * reads through getters. The constructor compares the model's exact runtime class, copies its
 * fields and loads localized labels from the context. For a null or unrecognized model, every
 * field stays null and both flags stay false. bindHtmlWebView wraps the document HTML as the list
 * data source. Some titles exist only for some DTO types, so callers must handle null from any
 * getter.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Context;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.AgreementDto;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.RepaymentDisclaimerDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersImageDto;

import java.util.ArrayList;
import java.util.HashMap;

class AcceptDocumentModel<T> {
    /**
     * Compared with the agreement header to choose between the disclaimer reminder and the
     * agreement reminder.
     */
    private static final String SIGIS_EULA_HEADER = "SIGIS End User License Agreement";
    private String analyticsScreenName;
    private String customToolbarTitle;
    private String customScreenTitle;
    /**
     * Holds one map with the key "Text", built by bindHtmlWebView; null until a recognized model
     * is bound.
     */
    private ArrayList<HashMap<String, CharSequence>> documentDataSource;
    private String documentAsImageAsBase64String;
    private String documentAsBase64StringMimeType;
    private String invalidFormMessage;
    private String saveImageLabelText;
    private String submitButtonText;
    private String submitUrl;
    private String documentImageCannotBeSavedMessage;
    /**
     * Set only in the HSA branch; package-private, so classes in this package read it without a
     * getter.
     */
    boolean shouldMonitorTransactionOnSubmit = false;
    boolean isHsaTransaction = false;

    public AcceptDocumentModel(T model, String locale, Context context) {
        // The comparison uses getClass(), so subclasses of these DTOs match no branch. Because a
        // class equals only one of the three, at most one branch runs. Context must be non-null
        // whenever a branch runs, since each branch calls getString.
        if (model != null && model.getClass() == HsaTransactionDisclaimersDto.class) {
            HsaTransactionDisclaimersDto hsaTransactionDisclaimersDto = (HsaTransactionDisclaimersDto) model;
            analyticsScreenName = hsaTransactionDisclaimersDto.analyticsScreenName;
            shouldMonitorTransactionOnSubmit = hsaTransactionDisclaimersDto.monitorTransaction;
            bindHtmlWebView(hsaTransactionDisclaimersDto.disclaimersHtml);
            HsaTransactionDisclaimersImageDto imageDto = hsaTransactionDisclaimersDto.hsaTransactionDisclaimersImageDto;
            // When the HSA DTO carries no image part, both image fields stay null and their
            // getters return null.
            if (imageDto != null) {
                documentAsImageAsBase64String = imageDto.disclaimerItemsAsImageAsBase64String;
                documentAsBase64StringMimeType = imageDto.disclaimerAsBase64StringMimeType;
            }
            submitUrl = hsaTransactionDisclaimersDto.submitUrl;
            // For HSA the can't-save message comes from the DTO, while the save label, button text
            // and reminder come from app resources.
            documentImageCannotBeSavedMessage = hsaTransactionDisclaimersDto.imageCouldNotBeSavedErrorMessage;
            customScreenTitle = hsaTransactionDisclaimersDto.screenTitle;
            customToolbarTitle = hsaTransactionDisclaimersDto.toolbarTitle;
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimagehsa);
            submitButtonText = context.getString(R.string.acceptdocument_buttonsubmit);
            invalidFormMessage = context.getString(R.string.acceptdocument_reminderviewentiredisclaimer);
            isHsaTransaction = true;
        }
        if (model != null && model.getClass() == RepaymentDisclaimerDto.class) {
            RepaymentDisclaimerDto repaymentDisclaimerDto = (RepaymentDisclaimerDto) model;
            analyticsScreenName = repaymentDisclaimerDto.analyticsScreenName;
            // The repayment branch sets no screen or toolbar title, so both title getters return
            // null for it.
            bindHtmlWebView(repaymentDisclaimerDto.text);
            documentAsImageAsBase64String = repaymentDisclaimerDto.disclaimerAsImageAsBase64String;
            documentAsBase64StringMimeType = repaymentDisclaimerDto.disclaimerAsBase64StringMimeType;
            submitUrl = repaymentDisclaimerDto.submitUri;
            documentImageCannotBeSavedMessage = context.getString(R.string.acceptdocument_cannotsaveimage);
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimage);
            submitButtonText = context.getString(R.string.acceptdocument_buttonagree);
            invalidFormMessage = context.getString(R.string.acceptdocument_reminderviewentireagreement);
        }
        if (model != null && model.getClass() == AgreementDto.class) {
            AgreementDto agreementDto = (AgreementDto) model;
            analyticsScreenName = agreementDto.analyticsScreenName;
            bindHtmlWebView(agreementDto.text);
            documentAsImageAsBase64String = agreementDto.agreementAsImageAsBase64String;
            documentAsBase64StringMimeType = agreementDto.agreementAsBase64StringMimeType;
            submitUrl = agreementDto.submitUri;
            // The header serves both as the screen title and as the switch for the reminder text.
            // The toolbar title stays null.
            customScreenTitle = agreementDto.header;
            documentImageCannotBeSavedMessage = context.getString(R.string.acceptdocument_cannotsaveimage);
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimage);
            submitButtonText = context.getString(R.string.acceptdocument_buttonagree);
            // Example: the header "SIGIS End User License Agreement" selects the
            // view-entire-disclaimer reminder. Any other header, including null, selects the
            // view-entire-agreement reminder. Calling equals on the constant keeps a null header
            // from throwing.
            invalidFormMessage = context.getString(SIGIS_EULA_HEADER.equals(agreementDto.header)
                    ? R.string.acceptdocument_reminderviewentiredisclaimer
                    : R.string.acceptdocument_reminderviewentireagreement);
        }
    }

    /**
     * Replaces any earlier list with a new one-item list; the HTML is stored unchanged under
     * "Text", even when it is null.
     */
    private void bindHtmlWebView(String htmlDisclaimersText) {
        documentDataSource = new ArrayList<>();
        HashMap<String, CharSequence> item = new HashMap<>();
        item.put("Text", htmlDisclaimersText);
        documentDataSource.add(item);
    }

    public String getAnalyticsScreenName() {
        return analyticsScreenName;
    }

    public String getCustomScreenTitle() {
        return customScreenTitle;
    }

    public String getCustomToolbarTitle() {
        return customToolbarTitle;
    }

    public String getDocumentAsBase64StringMimeType() {
        return documentAsBase64StringMimeType;
    }

    public String getDocumentAsImageAsBase64String() {
        return documentAsImageAsBase64String;
    }

    public ArrayList<HashMap<String, CharSequence>> getDocumentDataSource() {
        return documentDataSource;
    }

    public String getDocumentImageCannotBeSavedMessage() {
        return documentImageCannotBeSavedMessage;
    }

    public String getInvalidFormMessage() {
        return invalidFormMessage;
    }

    public String getSaveImageLabelText() {
        return saveImageLabelText;
    }

    public String getSubmitButtonText() {
        return submitButtonText;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
