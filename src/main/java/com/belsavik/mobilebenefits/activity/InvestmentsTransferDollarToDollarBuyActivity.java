package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToDollarBuyActivity extends ScreenActivity implements
        InvestmentsTransferDollarToDollarBuyFragment.InvestmentsTransferDollarToDollarBuyListener,
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener,
        BenefitsBaseActivity.BackNavigable
{
    private InvestmentsTransferDollarToDollarBuyFragment investmentsTransferDollarToDollarBuyFragment;

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        if(fragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) fragment).setListener(InvestmentsTransferDollarToDollarBuyActivity.this);
        } else if(fragment instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) {
            ((InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) fragment).setListener(InvestmentsTransferDollarToDollarBuyActivity.this);
        }
    }

    @Override
    public void showScreen(Screen screen, boolean restoring)
    {
        if(findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        openStartupScreen();
        setScreen(screen);
        if(isEnterDollarAmountShowing()) {
            // leave current fragment alone
        } else {
            if(restoring) {
                investmentsTransferDollarToDollarBuyFragment = (InvestmentsTransferDollarToDollarBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else if(findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if(investmentsTransferDollarToDollarBuyFragment != null) {
                        transaction.remove(investmentsTransferDollarToDollarBuyFragment);
                    }
                    transaction.add(R.id.fragment_container, investmentsTransferDollarToDollarBuyFragment = new InvestmentsTransferDollarToDollarBuyFragment());
                    transaction.commitAllowingStateLoss();
                } catch(Exception e) {
                    e.printStackTrace();
                    investmentsTransferDollarToDollarBuyFragment = null;
                }
            }
            if(investmentsTransferDollarToDollarBuyFragment != null) {
                investmentsTransferDollarToDollarBuyFragment.bindScreen(screen);
            }
        }
    }

    private boolean isEnterDollarAmountShowing()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyResume()
    {
        setToolbarTitle(getString(R.string.investmentstransferdollartodollarbuy_toolbartitle));
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyItemSelected(String fundId,
                                                                   String fundDisplayName,
                                                                   String fundTypeDisplayName,
                                                                   String fundTicker,
                                                                   String allocationTypeDisplayName,
                                                                   String allocationPercent,
                                                                   String allocationDollarAmount,
                                                                   String allocationDescription,
                                                                   String investmentRealignmentAllocationId,
                                                                   String lastKnownTotalContributionAccountDollarAmount,
                                                                   String lastKnownTotalContributionAccountPercent,
                                                                   BigDecimal fundUnitPrice,
                                                                   BigDecimal fundFeeRateWithinListing,
                                                                   String fundListingFeeRulesText,
                                                                   String lastKnownTotalContributionAccountUnits,
                                                                   BigDecimal lastKnownTotalContributionAccountDollarAmountFull,
                                                                   int InvestmentsTransferDollarToDollarCategoryColor)
    {
        Fragment nextFragment = InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.newInstance(fundId,
                fundDisplayName,
                fundTypeDisplayName,
                fundTicker,
                allocationTypeDisplayName,
                allocationPercent,
                allocationDollarAmount,
                allocationDescription,
                investmentRealignmentAllocationId,
                lastKnownTotalContributionAccountDollarAmount,
                lastKnownTotalContributionAccountPercent,
                fundUnitPrice,
                fundFeeRateWithinListing,
                fundListingFeeRulesText,
                lastKnownTotalContributionAccountUnits,
                lastKnownTotalContributionAccountDollarAmountFull,
                InvestmentsTransferDollarToDollarCategoryColor);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(String popupTitle, String popupMsg, String popupTextUrl)
    {
        openResourceUrl(popupTitle, popupMsg, popupTextUrl);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(String title)
    {
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(String userEnteredDollarAmountInputString, BigDecimal userEnteredDollarAmount)
    {
        // Activity is telling the Enter $ fragment to pop off the back stack.
        getSupportFragmentManager().popBackStackImmediate();

        // Activity is telling the Buy $ fragment to update the input text field value
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(fragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) fragment).setInputTextFieldValueUsingBuyDollarAmount(userEnteredDollarAmountInputString,userEnteredDollarAmount);
        }
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(String popupTitle, String popupMsg, String popupTextUrl)
    {
        openResourceUrl(popupTitle, popupMsg, popupTextUrl);
    }

    @Override
    public boolean canGoBack()
    {
        return isEnterDollarAmountShowing();
    }

    @Override
    public void goBack()
    {
        getSupportFragmentManager().popBackStack();
    }
}
