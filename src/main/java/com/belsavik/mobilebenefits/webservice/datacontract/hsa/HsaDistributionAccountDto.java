package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.e_2;

import java.io.Serializable;

/**
 * Person's account to which an HSA distribution can be made.
 */
public class HsaDistributionAccountDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The description of the account.
     */
    @e_2(name = "Name")
    private String name;

    /**
     * True if account may be selected by the user.
     */
    @e_2(name = "IsUsable")
    public boolean isUsable;

    /**
     * The account's Id.
     */
    @e_2(name = "AccountId")
    public String accountId;

    /**
     * The account's type attribute: "HSA" or "HRA".
     */
    @e_2(name = "AccountType")
    public String accountType;

    /**
     * (optional) Message to display if IsUsable is false for this account.
     */
    @e_2(name = "ErrorMessage")
    public String errorMessage;

    /**
     * (optional) The message type of ErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @e_2(name = "ErrorMessageType")
    public String errorMessageType;

    /**
     * (optional) URL of a form to retrieve from the form options collection.
     */
    @e_2(name = "FormUrl")
    public String formUrl;

    /**
     * (optional) Friendly message if account is chosen.
     */
    @e_2(name = "SuccessMessage")
    public String successMessage;

    /**
     * The description of the account.
     *
     * @return the value of the name property
     */
    @Override
    public String toString() {
        return name;
    }
}
