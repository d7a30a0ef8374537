package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * Describes the HSA accounts to which a Person can distribute funds and from which
 * they can make a contribution.
 */
public class HsaTransactionAccountsDto implements Serializable {
    /**
     * Fixed serialization id. The list fields make their element DTOs part of this object's
     * serialized form, so those must stay Serializable too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * (optional) The title of the HSA screen.
     */
    @Json(name = "ScreenTitle")
    public String screenTitle;

    /**
     * (optional) Link to display at bottom of screen.
     */
    @Json(name = "AddBankAccountLinkText")
    public String addBankAccountLinkText;

    /**
     * (optional) Url opened when the add bank account link is tapped.
     */
    @Json(name = "AddBankAccountLinkUrl")
    public String addBankAccountLinkUrl;

    /**
     * Analytics Information about this screen.
     */
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * The accounts to which a distribution can be made.
     */
    @Json(name = "DistributionToAccounts")
    public List<HsaDistributionAccountDto> distributionToAccounts;

    /**
     * if true the distribution may be made.
     */
    @Json(name = "IsHSADistributionAllowed")
    public boolean isHSADistributionAllowed;

    /**
     * (optional) Error message for a distribution.
     */
    @Json(name = "HsaDistributionErrorMessage")
    public String hsaDistributionErrorMessage;

    /**
     * Each HSA account with the amount available to be transferred.
     */
    @Json(name = "FundedAccounts")
    public List<FundedAccountDto> fundedAccounts;

    /**
     * if true a contribution may be made.
     */
    @Json(name = "IsHSAContributionAllowed")
    public boolean isHSAContributionAllowed;

    /**
     * (optional) Error message for a contribution.
     */
    @Json(name = "HsaContributionErrorMessage")
    public String hsaContributionErrorMessage;

    /**
     * The account used to fund the contribution.
     */
    @Json(name = "ContributionFromAccounts")
    public List<HsaContributionAccountDto> contributionFromAccounts;

    /**
     * The title displayed in the toolbar.
     */
    @Json(name = "ToolbarTitle")
    public String toolbarTitle;
}
