package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Person's HSA account from which distributions to other account are allowed.
 */
public class FundedAccountDto implements Serializable {
    /**
     * Declared explicitly so Java serialization uses this value rather than one computed from the
     * class shape. A mismatch between sender and reader makes deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * (optional) The account's Id.
     */
    @Json(name = "AccountId")
    public String accountId;

    /**
     * (optional) The account's type attribute: "HSA" or "HRA".
     */
    @Json(name = "AccountType")
    public String accountType;

    /**
     * The description of account.
     */
    @Json(name = "Name")
    private String name;

    /**
     * (optional) Error message to display if a contribution to an HSA fails.
     */
    @Json(name = "ContributionErrorMessage")
    public String contributionErrorMessage;

    /**
     * (optional) The message type of ContributionErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @Json(name = "ContributionErrorMessageType")
    public String contributionErrorMessageType;

    /**
     * (optional) Url of a form to retrieve from the form options collection.
     */
    @Json(name = "ContributionFormUrl")
    public String contributionFormUrl;

    /**
     * (optional) Error message to display if a distribution to an HSA fails.
     */
    @Json(name = "DistributionErrorMessage")
    public String distributionErrorMessage;

    /**
     * (optional) The message type of DistributionErrorMessage: "ERROR", "INFO", "WARNING".
     */
    @Json(name = "DistributionErrorMessageType")
    public String distributionErrorMessageType;

    /**
     * (optional) Url of a form to retrieve from the form options collection.
     */
    @Json(name = "DistributionFormUrl")
    public String distributionFormUrl;

    /**
     * See ContributionErrorMessage property.
     */
    @Json(name = "IsHSAContributionAllowed")
    public boolean isHSAContributionAllowed;

    /**
     * See DistributionErrorMessage property.
     */
    @Json(name = "IsHSADistributionAllowed")
    public boolean isHSADistributionAllowed;

    /**
     * The description of account.
     *
     * @return the value of the name property
     */
    @Override
    public String toString() {
        // name is filled from the "Name" JSON key even though the field is private. When that key
        // is absent, name stays null and toString returns null.
        return name;
    }
}
