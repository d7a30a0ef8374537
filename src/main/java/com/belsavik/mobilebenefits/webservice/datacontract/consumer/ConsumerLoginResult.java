/*
 * Models a service response parsed by Moshi: a success flag, a message, identity-provider tokens,
 * link data, reasons and an integer status code. The integer status is turned into a name through
 * a per-instance lookup table, and setStatus maps a name back to its code. Two static factories
 * build results locally without any server response: a failure carrying a localized generic
 * message, and a bare success.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.AuthInfoBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumerLoginResult {

    /**
     * Builds a failure result whose message comes from a string resource through the application
     * context. The status name then goes through setStatus, so it is stored only if it matches a
     * value in statusesMap.
     */
    public static ConsumerLoginResult getConsumerLoginResultGenericError() {
        ConsumerLoginResult cr = new ConsumerLoginResult(Boolean.FALSE, MobileBenefits.getAppContext().getString(R.string.all_genericerrormessage));
        cr.setStatus("ServiceRequestFailedWithoutConsumerLoginResult");
        return cr;
    }

    /**
     * Success with a null message and status left at 0.
     */
    public static ConsumerLoginResult getConsumerLoginResultSuccess() {
        return new ConsumerLoginResult(Boolean.TRUE,null);
    }

    @Json(name = "AuthInfoBundle")
    public AuthInfoBundle authInfoBundle;
    @Json(name = "ConsumerFullName")
    public String consumerFullName;
    @Json(name = "FinalizeUri")
    private String finalizeUri;
    @Json(name = "IdpAccessToken")
    public String idpAccessToken;
    @Json(name = "IdpFingerprintToken")
    public String idpFingerprintToken;
    @Json(name = "IdpToken")
    public String idpToken;
    @Json(name = "IsSuccessful")
    private Boolean isSuccessful;
    @Json(name = "LastLoginDateDisplay")
    private String lastLoginDateDisplay;
    @Json(name = "LastLoginDisplayMessage")
    public String lastLoginDisplayMessage;
    @Json(name = "LastLoginSourceDisplay")
    private String lastLoginSourceDisplay;
    @Json(name = "Link")
    public Link link;
    @Json(name = "LinkedResourceId")
    public String linkedResourceId;
    /**
     * Kept as raw text; getLinkedResourceUri parses it on each call.
     */
    @Json(name = "LinkedResourceClaimReceiptUri")
    public String linkedResourceUriAsText;
    @Json(name = "Message")
    private String message;
    @Json(name = "MessageDisplayStyle")
    public String messageDisplayStyle;
    @Json(name = "Reasons")
    public List<Reason> reasons;
    @Json(name = "Status")
    private int status;

    /**
     * Transient, so Moshi neither reads nor writes it. The double-brace anonymous subclass fills
     * the table for every instance. Codes not listed here, such as 1, have no name.
     */
    private final transient Map<Integer, String> statusesMap = new HashMap<Integer,String>() {{
        put(0, "Undefined");
        put(2, "Success");
        put(17, "NeedConfirmTermsAndConditions");
        put(18, "MobileLockout");
        put(22, "DeviceIsBlocked");
        put(29, "TicketLocked");
        put(32, "PasswordChanged");
        put(33, "PasswordChangeRequired2");
        put(35, "FormValidationFailed");
        put(40, "NeedConfirmMobileAgreement");
        put(48, "InvalidToken");
        put(53, "HSATransactionPermissionsRequired");
        put(59, "TwoFactorAuthLoginStatusAccountLockedOut");
        put(61, "TwoFactorAuthAnswerStatusAnswerIncorrect");
        put(72, "MobileIdpFingerprintTokenNotFound");
        put(73, "MobileIdpFingerprintTokenRevoked");
        put(74, "UsernamePasswordPermissionsRequired");
        put(77, "NeedConfirmAgreementServiceAgreements");
        put(78, "NotAllowedToScanEligibleExpenseFromMobile");
        put(79, "ProductEligibilityProviderRequestsLimitExceeded");
        put(80, "NeedConfirmProductEligibilityProviderAgreements");
        put(81, "NoActivePlanFound");
        put(95, "TransactionMonitoringBlock");
        put(96, "TransactionMonitoringLogOut");
        put(97, "TransactionMonitoringChallenge");
        put(105, "BankAccountActivationFailedTryToInitiateActivationProcessAgain");
        put(106, "AddUpdateBankAccountActivationFailedAttemptsLimitNotReached");
        put(107, "AddUpdateBankAccountVerificationServiceUnavailable");
        put(109, "SecurityQuestionsPermissionsRequired");
    }};

    /**
     * Leaves isSuccessful and message null and status 0.
     */
    public ConsumerLoginResult() {}

    public String getFinalizeUri() {
        return finalizeUri;
    }

    public Boolean getIsSuccessful() {
        return isSuccessful;
    }

    public Uri getLinkedResourceUri() {
        return ResourceHelper.parseUri(linkedResourceUriAsText);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Looks the stored code up in statusesMap, e.g. 2 gives "Success" and 0 gives "Undefined"; any
     * unlisted code gives null.
     */
    public String getStatus() {
        return statusesMap.get(status);
    }

    /**
     * True only when the link, its uri and a non-empty uri string are all present.
     */
    public boolean hasLinkUri() {
        return link != null && link.uri != null && !link.uri.isEmpty();
    }

    public void setFinalizeUri(String finalizeUri) {
        this.finalizeUri = finalizeUri;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Linear reverse search over the table values. status must be non-null, since equals is called
     * on it. A name with no match leaves the current code unchanged.
     */
    public void setStatus(String status) {
        for (Integer s : statusesMap.keySet()) {
            if (status.equals(statusesMap.get(s))) {
                this.status = s;
                return;
            }
        }
    }

    /**
     * Status is not set here and keeps its default of 0.
     */
    public ConsumerLoginResult(Boolean isSuccessful, String message) {
        this.isSuccessful = isSuccessful;
        this.message = message;
    }
}
