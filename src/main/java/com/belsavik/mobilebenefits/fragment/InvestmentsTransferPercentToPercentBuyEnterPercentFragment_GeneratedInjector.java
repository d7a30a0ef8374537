/*
 * Declares a Hilt entry point installed in FragmentComponent whose single method injects this
 * fragment's @Inject fields; @OriginatingElement links it to the fragment class.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InvestmentsTransferPercentToPercentBuyEnterPercentFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface InvestmentsTransferPercentToPercentBuyEnterPercentFragment_GeneratedInjector {
  void injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment(
      InvestmentsTransferPercentToPercentBuyEnterPercentFragment investmentsTransferPercentToPercentBuyEnterPercentFragment);
}
