package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.activity.BenefitsActivityComponent;

/**
 * Groups the injection interfaces used at activity scope.
*/
public abstract class BaseMainActivity implements BenefitsActivityComponent, com.belsavik.mobilebenefits.robolectric.HiltTestActivityInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent 
{
}
