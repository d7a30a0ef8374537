package com.belsavik.mobilebenefits;

/**
 * Groups the injection interfaces used at application scope.
 */
public abstract class BaseInjectedService implements MobileBenefitsInjector, ja.a_2.a_3, dagger.hilt.android.internal.managers.b_2.b_3, oa.a_2 
{

}
