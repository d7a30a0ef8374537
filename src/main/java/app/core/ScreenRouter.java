/*
 * Maps screen identifiers to the activity classes that display them, in two steps. screenFromName
 * and screenFromMessageKey turn server-supplied strings into a ScreenType, and getActivityClass
 * turns a ScreenType into a BaseActivity subclass to launch. Both string lookups fall back to
 * ScreenType.Generic, which getActivityClass routes to the catch-all ScreenActivity, so an unknown
 * or null string still resolves to a launchable class. All methods are static and hold no shared
 * state, so they can be called in any order.
 */
package app.core;

import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.ChartActivity;
import com.belsavik.mobilebenefits.activity.ClaimsRequiringReceiptsActivity;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HsaInvestmentsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestLearnMoreActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestSettingsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignAndUpdateActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsSuccessActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.NextReimbursementActivity;
import com.belsavik.mobilebenefits.activity.PostLoginResourcesActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ResourceDetailActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SmartScanAreYouSureThisIsAnEobActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobCarriersActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobScanFormActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobSummaryActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.CyroDexOptionsActivity;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeActivity;
import com.belsavik.mobilebenefits.ScreenType;

/**
 * Holds only static lookups. When adding a screen, the string-to-screen case and the
 * screen-to-activity case must be kept in step, since a ScreenType with no case here silently
 * opens ScreenActivity.
 */
public class ScreenRouter {

    /**
     * Returns the activity class for a screen and never returns null. Several screen types share
     * one class, so the returned class alone does not tell which screen was asked for.
     */
    public static Class<? extends BaseActivity> getActivityClass(ScreenType screenType) {
        // A switch on a null enum throws NullPointerException, so null is caught first and given
        // the same catch-all ScreenActivity as the default branch.
        if (screenType == null) {
            return ScreenActivity.class;
        }

        switch (screenType) {
            case ContactUs:
                return ContactUsActivity.class;
            case Profile:
                return ProfileActivity.class;
            // These four grouped cases fall through to one return, so ResourceDetailActivity
            // serves each of them.
            case Dashboard:
            case Payees:
            case ExpensesReady:
            case BankAccounts:
                return ResourceDetailActivity.class;
            case HsaTransactionAccounts:
                return HsaTransactionAccountsActivity.class;
            // Every disclaimer and agreement screen, including the investment transfer
            // disclaimers, falls through to AcceptDocumentActivity. A new disclaimer type must
            // join this group, or it opens ScreenActivity instead.
            case HsaContributionDisclaimer:
            case HsaDistributionDisclaimer:
            case RepaymentDisclaimer:
            case Agreement:
            case InvestmentsRealignDisclaimer:
            case InvestmentsRealignAndUpdateDisclaimer:
            case InvestmentsTransferDollarToDollarDisclaimer:
            case InvestmentsTransferDollarToPercentDisclaimer:
            case InvestmentsTransferPercentToPercentDisclaimer:
            case InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferSellCustomDisclaimer:
            case InvestmentsOneTimeTransferBuyCustomDisclaimer:

                return AcceptDocumentActivity.class;
            case ExpenseForm:
                return ExpenseOptionsActivity.class;
            case Chart:
                return ChartActivity.class;
            case DebitCardList:
                return DebitCardsActivity.class;
            case DebitCardDetails:
                return DebitCardDetailsActivity.class;
            case DebitCardLostStolen:
                return DebitCardLostStolenActivity.class;
            // Html is what screenFromMessageKey returns for its nine link-style keys, such as
            // AgreementsFeeSchedule, so those keys open WebViewActivity.
            case Html:
                return WebViewActivity.class;
            case ClaimsRequiringReceipts:
                return ClaimsRequiringReceiptsActivity.class;
            // All three reimbursement variants share NextReimbursementActivity, so the returned
            // class does not carry which variant was requested.
            case NextReimbursement:
            case NextReimbursementVeba:
            case NextReimbursementNonVeba:
                return NextReimbursementActivity.class;
            case ProductEligibilityLookup:
                return ProductEligibilityLookupActivity.class;
            case PostLoginResources:
                return PostLoginResourcesActivity.class;
            case HsaInvestments:
                return HsaInvestmentsActivity.class;
            case ReceiptOrganizer:
                return ReceiptOrganizerActivity.class;
            case InvestmentsDashboard:
                return InvestmentsDashboardActivity.class;
            case InvestmentsRealign:
                return InvestmentsRealignActivity.class;
            case InvestmentsRealignAndUpdate:
                return InvestmentsRealignAndUpdateActivity.class;
            case InvestmentsAutoInvest:
                return InvestmentsAutoInvestActivity.class;
            case InvestmentsAutoInvestSettings:
                return InvestmentsAutoInvestSettingsActivity.class;
            case InvestmentsAutoInvestLearnMore:
                return InvestmentsAutoInvestLearnMoreActivity.class;
            case InvestmentsTransferDollarToDollarSell:
                return InvestmentsTransferDollarToDollarSellActivity.class;
            case InvestmentsTransferDollarToPercentSell:
                return InvestmentsTransferDollarToPercentSellActivity.class;
            case InvestmentsTransferPercentToPercentSell:
                return InvestmentsTransferPercentToPercentSellActivity.class;
            case InvestmentsOneTimeTransferSellCurrentElections:
                return InvestmentsOneTimeTransferSellCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferBuyCurrentElections:
                return InvestmentsOneTimeTransferBuyCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferSellCustom:
                return InvestmentsOneTimeTransferSellCustomActivity.class;
            case InvestmentsOneTimeTransferBuyCustom:
                return InvestmentsOneTimeTransferBuyCustomActivity.class;
            case InvestmentsOneTimeTransferSellAutoInvestChange:
                return InvestmentsOneTimeTransferSellAutoInvestChangeActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestChange:
                return InvestmentsOneTimeTransferBuyAutoInvestChangeActivity.class;
            case InvestmentsOneTimeTransferSellAutoInvestSuspend:
                return InvestmentsOneTimeTransferSellAutoInvestSuspendActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestSuspend:
                return InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity.class;
            case InvestmentsSuccess:
                return InvestmentsSuccessActivity.class;
            case SmartScanEobCarriers:
                return SmartScanEobCarriersActivity.class;
            case SmartScanEobScanForm:
                return SmartScanEobScanFormActivity.class;
            case SmartScanEobSummary:
                return SmartScanEobSummaryActivity.class;
            case SmartScanAreYouSureThisIsAnEob:
                return SmartScanAreYouSureThisIsAnEobActivity.class;
            case SmartScanMultipleClaims:
                return SmartScanMultipleClaimsActivity.class;
            // CyroDexOptions is reached from the name CyroDexOptionsSelectVerificationMethod in
            // screenFromName, a string that differs from the enum name.
            case CyroDexOptions:
                return CyroDexOptionsActivity.class;
            case RsaOneTimePasscodeChallenge:
                return RsaOtpChallengeActivity.class;
            // Any type not listed, including Generic and Account, lands here. For example,
            // screenFromMessageKey("MessageCenterMiddleScreenNextReimbursement") gives Account,
            // which has no case above, so ScreenActivity is returned.
            default:
                return ScreenActivity.class;
        }
    }

    /**
     * Converts a screen name string into a ScreenType. Only four names are recognised; everything
     * else, including differently cased spellings, becomes Generic because string switches compare
     * with equals.
     */
    public static ScreenType screenFromName(String name) {
        // A string switch calls hashCode on its argument and would throw on null, so null is
        // mapped to Generic up front.
        if (name == null) {
            return ScreenType.Generic;
        }

        switch (name) {
            case "SmartScanMultipleClaims":
                return ScreenType.SmartScanMultipleClaims;
            // This is the one name here that differs from its enum constant; the other three match
            // their ScreenType names exactly.
            case "CyroDexOptionsSelectVerificationMethod":
                return ScreenType.CyroDexOptions;
            case "SmartScanEobSummary":
                return ScreenType.SmartScanEobSummary;
            case "SmartScanAreYouSureThisIsAnEob":
                return ScreenType.SmartScanAreYouSureThisIsAnEob;
            default:
                return ScreenType.Generic;
        }
    }

    /**
     * Converts a message or action key into the ScreenType it should open. Several keys may share
     * a target, and unknown keys give Generic. For example, "InvestmentsManageOneTimeBuyCustom"
     * gives InvestmentsOneTimeTransferBuyCustom, which getActivityClass maps to
     * InvestmentsOneTimeTransferBuyCustomActivity.
     */
    public static ScreenType screenFromMessageKey(String messageKey) {
        if (messageKey == null) {
            return ScreenType.Generic;
        }

        // Matching is exact and case-sensitive, so a key with extra whitespace or different case
        // falls to the default Generic branch.
        switch (messageKey) {
            case "Dashboard":
                return ScreenType.Dashboard;
            // Message center keys are renamed here rather than passed through. For example,
            // MessageCenterActivateBankAccounts becomes BankAccounts, which opens
            // ResourceDetailActivity.
            case "MessageCenterActivateBankAccounts":
                return ScreenType.BankAccounts;
            case "MessageCenterExpensesReady":
                return ScreenType.ExpensesReady;
            case "MessageCenterNextReimbursement":
                return ScreenType.NextReimbursement;
            case "MessageCenterReceiptsNeeded":
                return ScreenType.ClaimsRequiringReceipts;
            // Each of these keys resolves to Html, so the returned ScreenType does not identify
            // which of them was given.
            case "MessageCenterMiddleScreenViewMore":
            case "MessageCenterExceedIrsContribution":
            case "MessageCenterMiddleScreenExceedIrsContribution":
            case "AgreementsFeeSchedule":
            case "ViewReadOnlyAgreement":
            case "AgreementsInterestInformation":
            case "AnalyticsPrivacyPolicyLink":
            case "HsaContributionOptionsBalance":
            case "HsaDistributionOptionsBalance":
                return ScreenType.Html;
            // Account has no case in getActivityClass, so these two keys end at the catch-all
            // ScreenActivity.
            case "Account":
            case "MessageCenterMiddleScreenNextReimbursement":
                return ScreenType.Account;
            case "Chart":
                return ScreenType.Chart;
            // Four entry points converge on the expense form, which getActivityClass maps to
            // ExpenseOptionsActivity.
            case "NewExpense":
            case "DashboardExpenseActionsUpdate":
            case "SmartScanEobSummaryNextButton":
            case "SmartScanEobCarriersCarrierNotListedNewExpense":
                return ScreenType.ExpenseForm;
            case "DashboardExpensePayFromAccountGoToHsa":
                return ScreenType.HsaTransactionAccounts;
            case "DashboardExpensePayFromAccountGoToPayees":
            case "DashboardExpensePayEobMakePaymentToOptionPayAnotherProvider":
                return ScreenType.Payees;
            case "ScanAnEligibleExpenseItem":
                return ScreenType.ProductEligibilityLookup;
            // Each of these SmartScan keys names an item and maps to a different screen:
            // SmartScanEobCarriersCarrier goes to SmartScanEobScanForm, and
            // SmartScanEobExpenseCategoriesCategory goes to SmartScanEobCarriers.
            case "SmartScanEobCarriersCarrier":
                return ScreenType.SmartScanEobScanForm;
            case "SmartScanEobExpenseCategoriesCategory":
                return ScreenType.SmartScanEobCarriers;
            case "InvestmentsAutoInvest":
                return ScreenType.InvestmentsAutoInvest;
            // Each of the three transfer actions maps to its matching Sell screen type, and no Buy
            // transfer type is reachable from these keys.
            case "InvestmentsManageTransferActionTransferDollarToDollar":
                return ScreenType.InvestmentsTransferDollarToDollarSell;
            case "InvestmentsManageTransferActionTransferDollarToPercent":
                return ScreenType.InvestmentsTransferDollarToPercentSell;
            case "InvestmentsManageTransferActionTransferPercentToPercent":
                return ScreenType.InvestmentsTransferPercentToPercentSell;
            case "InvestmentsManageActionRealign":
                return ScreenType.InvestmentsRealign;
            case "InvestmentsManageActionRealignAndUpdate":
                return ScreenType.InvestmentsRealignAndUpdate;
            // This link key maps to a screen type whose name differs from the key.
            case "InvestmentsOneTimeTransferAutoInvestHowItWorksLink":
                return ScreenType.InvestmentsAutoInvestLearnMore;
            case "InvestmentsOneTimeTransferSellAutoInvestChange":
                return ScreenType.InvestmentsOneTimeTransferSellAutoInvestChange;
            case "InvestmentsOneTimeTransferBuyAutoInvestChange":
                return ScreenType.InvestmentsOneTimeTransferBuyAutoInvestChange;
            case "InvestmentsOneTimeTransferSellAutoInvestSuspend":
                return ScreenType.InvestmentsOneTimeTransferSellAutoInvestSuspend;
            case "InvestmentsOneTimeTransferBuyAutoInvestSuspend":
                return ScreenType.InvestmentsOneTimeTransferBuyAutoInvestSuspend;
            case "InvestmentsOneTimeTransferSellCurrentElections":
                return ScreenType.InvestmentsOneTimeTransferSellCurrentElections;
            case "InvestmentsOneTimeTransferBuyCurrentElections":
                return ScreenType.InvestmentsOneTimeTransferBuyCurrentElections;
            // Both the OneTimeTransfer and the ManageOneTime spellings of each custom key reach
            // the same screen type.
            case "InvestmentsOneTimeTransferSellCustom":
            case "InvestmentsManageOneTimeSellCustom":
                return ScreenType.InvestmentsOneTimeTransferSellCustom;
            case "InvestmentsOneTimeTransferBuyCustom":
            case "InvestmentsManageOneTimeBuyCustom":
                return ScreenType.InvestmentsOneTimeTransferBuyCustom;
            case "Agreement":
                return ScreenType.Agreement;
            // Unrecognised keys, including an empty string, become Generic and therefore open
            // ScreenActivity.
            default:
                return ScreenType.Generic;
        }
    }
}
