package com.belsavik.mobilebenefits;

/**
 * Groups the injection interfaces used at view model scope.
 */
public abstract class BaseInjectedView implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent 
{

}
