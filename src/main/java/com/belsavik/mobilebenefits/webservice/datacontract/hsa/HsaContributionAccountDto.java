package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.e_2;

import java.io.Serializable;

/**
 * Person's benefit account from which an HSA contribution can be made.
 */
public class HsaContributionAccountDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The account's Id.
     */
    @e_2(name = "AccountId")
    public String accountId;

    /**
     * The account's type.
     */
    @e_2(name = "AccountType")
    public String accountType;

    /**
     * The description of account.
     */
    @e_2(name = "Name")
    private String name;

    /**
     * (optional) Message to display if contribution fails.
     */
    @e_2(name = "ErrorMessage")
    public String errorMessage;

    /**
     * (optional) The message type of ErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @e_2(name = "ErrorMessageType")
    public String errorMessageType;

    /**
     * (optional) Friendly message if contribution succeeds.
     */
    @e_2(name = "SuccessMessage")
    public String successMessage;

    /**
     * True if account may be selected by the user.
     */
    @e_2(name = "IsUsable")
    public boolean isUsable;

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
