package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Person's benefit account from which an HSA contribution can be made.
 */
public class HsaContributionAccountDto implements Serializable {
    /**
     * Fixed serialization id. Instances written by a build with a different id cannot be read
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The account's Id.
     */
    @Json(name = "AccountId")
    public String accountId;

    /**
     * The account's type.
     */
    @Json(name = "AccountType")
    public String accountType;

    /**
     * The description of account.
     */
    @Json(name = "Name")
    private String name;

    /**
     * (optional) Message to display if contribution fails.
     */
    @Json(name = "ErrorMessage")
    public String errorMessage;

    /**
     * (optional) The message type of ErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @Json(name = "ErrorMessageType")
    public String errorMessageType;

    /**
     * (optional) Friendly message if contribution succeeds.
     */
    @Json(name = "SuccessMessage")
    public String successMessage;

    /**
     * True if account may be selected by the user.
     */
    @Json(name = "IsUsable")
    public boolean isUsable;

    /**
     * The description of the account.
     *
     * @return the value of the name property
     */
    @Override
    public String toString() {
        // Returns null when the response carried no "Name" value.
        return name;
    }
}
