package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.activity.BenefitsActivityComponent;

/**
 * Groups the injection interfaces used at activity scope.
*/
public abstract class BaseMainActivity implements BenefitsActivityComponent, com.belsavik.mobilebenefits.robolectric.HiltTestActivityInjector, ia.a_2, ma.a_2.a_3, dagger.hilt.android.internal.managers.f_2.a_2, oa.a_2 
{
}
