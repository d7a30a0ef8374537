package com.belsavik.mobilebenefits.robolectric;

// Implemented by the generated component to inject a HiltTestActivity.
public interface HiltTestActivityInjector {
    /**
     * Called at most once per activity, from BaseHiltTestActivity.injectIfNeeded.
     */
    void inject(HiltTestActivity activity);
}
