package com.belsavik.mobilebenefits.webservice.datacontract.hsa;

import com.squareup.moshi.e_2;

import java.io.Serializable;
import java.util.List;

/**
 * Describes the HSA accounts to which a Person can distribute funds and from which
 * they can make a contribution.
 */
public class HsaTransactionAccountsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * (optional) The title of the HSA screen.
     */
    @e_2(name = "ScreenTitle")
    public String screenTitle;

    /**
     * (optional) Link to display at bottom of screen.
     */
    @e_2(name = "AddBankAccountLinkText")
    public String addBankAccountLinkText;

    /**
     * (optional) Url opened when the add bank account link is tapped.
     */
    @e_2(name = "AddBankAccountLinkUrl")
    public String addBankAccountLinkUrl;

    /**
     * Analytics Information about this screen.
     */
    @e_2(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * The accounts to which a distribution can be made.
     */
    @e_2(name = "DistributionToAccounts")
    public List<HsaDistributionAccountDto> distributionToAccounts;

    /**
     * if true the distribution may be made.
     */
    @e_2(name = "IsHSADistributionAllowed")
    public boolean isHSADistributionAllowed;

    /**
     * (optional) Error message for a distribution.
     */
    @e_2(name = "HsaDistributionErrorMessage")
    public String hsaDistributionErrorMessage;

    /**
     * Each HSA account with the amount available to be transferred.
     */
    @e_2(name = "FundedAccounts")
    public List<FundedAccountDto> fundedAccounts;

    /**
     * if true a contribution may be made.
     */
    @e_2(name = "IsHSAContributionAllowed")
    public boolean isHSAContributionAllowed;

    /**
     * (optional) Error message for a contribution.
     */
    @e_2(name = "HsaContributionErrorMessage")
    public String hsaContributionErrorMessage;

    /**
     * The account used to fund the contribution.
     */
    @e_2(name = "ContributionFromAccounts")
    public List<HsaContributionAccountDto> contributionFromAccounts;

    /**
     * The title displayed in the toolbar.
     */
    @e_2(name = "ToolbarTitle")
    public String toolbarTitle;
}
