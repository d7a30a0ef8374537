package com.belsavik.mobilebenefits;

/**
 * Injects the dependencies of the application object.
 */
public interface MobileBenefitsInjector 
{
    /**
     * Called from BaseApplication.onCreate before super.onCreate runs.
     */
    void inject(MobileBenefits mobileBenefits);
}
