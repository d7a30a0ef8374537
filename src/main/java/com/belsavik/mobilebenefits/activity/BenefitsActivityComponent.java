package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of a BenefitsBaseActivity.
 */
public interface BenefitsActivityComponent {
    /**
     * Called at most once per activity instance, from HiltBaseActivity.injectMembers.
     */
    void inject(BenefitsBaseActivity activity);
}
