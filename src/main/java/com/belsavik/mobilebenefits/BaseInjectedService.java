package com.belsavik.mobilebenefits;

/**
 * Groups the injection interfaces used at application scope.
 */
public abstract class BaseInjectedService implements MobileBenefitsInjector, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent 
{

}
