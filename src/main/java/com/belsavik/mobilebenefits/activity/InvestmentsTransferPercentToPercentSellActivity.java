package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferPercentToPercentSellActivity extends ScreenActivity implements InvestmentsTransferPercentToPercentSellFragment.InvestmentsTransferPercentToPercentSellListener, InvestmentsTransferPercentToPercentSellEnterPercentFragment.InvestmentsTransferPercentToPercentSellEnterPercentListener, BenefitsBaseActivity.BackNavigable {
    private InvestmentsTransferPercentToPercentSellFragment sellFragment;

    private boolean isEnterPercentShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment)
            ((InvestmentsTransferPercentToPercentSellEnterPercentFragment) fragment).setListener(this);
    }

    @Override
    public void showScreen(Screen screen, boolean isResuming) {
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        openStartupScreen();
        setScreen(screen);

        if (isEnterPercentShowing()) //Make no change
            return;

        if (isResuming) //Restore Without Change
            sellFragment = (InvestmentsTransferPercentToPercentSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        else if (findViewById(R.id.fragment_container) != null) { //New Fragment With Change
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                if (sellFragment != null)
                    fragmentTransaction.remove(sellFragment);

                sellFragment = new InvestmentsTransferPercentToPercentSellFragment();
                fragmentTransaction.add(R.id.fragment_container, sellFragment);
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
                sellFragment = null;
            }
        }
        if (sellFragment != null)
            sellFragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        return isEnterPercentShowing();
    }

    @Override
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellBlockedItemSelected(String screenType, String resourceTitle, String resourceUrl) {
        openResourceUrl(screenType, resourceTitle, resourceUrl);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(String screenType, String resourceTitle, String resourceUrl) {
        openResourceUrl(screenType, resourceTitle, resourceUrl);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentResume(String toolbarTitle) {
        setToolbarTitle(toolbarTitle);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(String instrumentId, int sellPercent) {
        getSupportFragmentManager().popBackStackImmediate();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) currentFrag).setInputTextFieldValueUsingSellPercent(instrumentId, sellPercent);
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellItemSelected(String instrumentId, String instrumentName, String tickerSymbol, String balance, String price, String amount, String currentPercent, String currencyId, String note, String divId, String divType, int maxPercent, String cardTitle, String bundledTicker, double bundledAmount, double annualMaxAmount, int navigationTextRes) {
        InvestmentsTransferPercentToPercentSellEnterPercentFragment currentFragment = InvestmentsTransferPercentToPercentSellEnterPercentFragment.newInstance(instrumentId, instrumentName, tickerSymbol, balance, price, amount, currentPercent, currencyId, note, divId, divType, maxPercent, cardTitle, bundledTicker, bundledAmount, annualMaxAmount, navigationTextRes);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onInvestmentsTransferPercentToPercentSellResume() {
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercentsell_toolbartitle));
    }

}
