package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A debit card of the Person.
 */
public class DebitCardDto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * The card's Id, appended to the debit card, lost/stolen details and report URIs.
     */
    @Json(name = "CardId")
    public String cardId;

    @Json(name = "CardholderName")
    public String cardholderName;

    /**
     * The card number; only its last four digits are shown.
     */
    @Json(name = "CardNumber")
    public String cardNumber;

    /**
     * (optional) The card's status.
     */
    @Json(name = "CardStatus")
    public String cardStatus;

    /**
     * (optional) The date the card was mailed.
     */
    @Json(name = "MailDate")
    public String mailDate;

    /**
     * (optional) The date the card became effective.
     */
    @Json(name = "EffectiveDate")
    public String effectiveDate;

    /**
     * (optional) The date the card expires.
     */
    @Json(name = "ExpirationDate")
    public String expirationDate;

    /**
     * True if the card may be reported lost or stolen.
     */
    @Json(name = "CanReportLostStolen")
    public boolean canReportLostStolen;
}
