package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * What reporting a debit card lost or stolen does: the replacement card's shipping address, fee and messages.
 */
public class LostStolenDetailsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * The card to report.
     */
    @Json(name = "DebitCard")
    public DebitCardDto debitCard;

    /**
     * The address the replacement card is shipped to.
     */
    @Json(name = "ShippingAddress")
    public AddressDto shippingAddress;

    /**
     * (optional) Message about the shipping address.
     */
    @Json(name = "AddressMessage")
    public String addressMessage;

    /**
     * (optional) Fee for issuing the replacement card.
     */
    @Json(name = "IssuanceFee")
    public String issuanceFee;

    /**
     * (optional) Message about fraud, shown as an error.
     */
    @Json(name = "FraudMessage")
    public String fraudMessage;

    /**
     * Message of the dialog confirming the report.
     */
    @Json(name = "ConfirmationMessage")
    public String confirmationMessage;

    /**
     * True if the report should be monitored.
     */
    @Json(name = "MonitorTransaction")
    public boolean monitorTransaction;
}
