package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Person's account to which an HSA distribution can be made.
 */
public class HsaDistributionAccountDto implements Serializable {
    /**
     * Fixed serialization id, kept in step with the other HSA DTOs.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The description of the account.
     */
    @Json(name = "Name")
    private String name;

    /**
     * True if account may be selected by the user.
     */
    @Json(name = "IsUsable")
    public boolean isUsable;

    /**
     * The account's Id.
     */
    @Json(name = "AccountId")
    public String accountId;

    /**
     * The account's type attribute: "HSA" or "HRA".
     */
    @Json(name = "AccountType")
    public String accountType;

    /**
     * (optional) Message to display if IsUsable is false for this account.
     */
    @Json(name = "ErrorMessage")
    public String errorMessage;

    /**
     * (optional) The message type of ErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @Json(name = "ErrorMessageType")
    public String errorMessageType;

    /**
     * (optional) URL of a form to retrieve from the form options collection.
     */
    @Json(name = "FormUrl")
    public String formUrl;

    /**
     * (optional) Friendly message if account is chosen.
     */
    @Json(name = "SuccessMessage")
    public String successMessage;

    /**
     * The description of the account.
     *
     * @return the value of the name property
     */
    @Override
    public String toString() {
        // Returns the raw "Name" value, which is null when the key was missing from the JSON.
        return name;
    }
}
