/*
 * Copies a StartupBundleManager and a ThemeStyler from their providers into a
 * BenefitsBaseActivity's appSession and toolbarDecorator fields. Each injectMembers call fetches
 * one instance from each provider, setting the session first and then the decorator. The two
 * static setters do the plain assignments and can be called on their own. Whether get returns a
 * shared or a new instance depends on the providers.
 */
package com.belsavik.mobilebenefits.activity;

import app.core.ThemeStyler;

import app.startup.StartupBundleManager;

/**
 * Sets the injected fields of a BenefitsBaseActivity.
 */
public final class BenefitsBaseActivityMembersInjector implements dagger.MembersInjector<BenefitsBaseActivity> {

    private final javax.inject.Provider<StartupBundleManager> appSessionProvider;

    private final javax.inject.Provider<ThemeStyler> toolbarDecoratorProvider;

    public BenefitsBaseActivityMembersInjector(javax.inject.Provider<StartupBundleManager> appSessionProvider,
            javax.inject.Provider<ThemeStyler> toolbarDecoratorProvider) {
        this.appSessionProvider = appSessionProvider;
        this.toolbarDecoratorProvider = toolbarDecoratorProvider;
    }

    @Override
    public void injectMembers(BenefitsBaseActivity instance) {
        injectSession(instance, appSessionProvider.get());
        injectDecorator(instance, toolbarDecoratorProvider.get());
    }

    public static void injectDecorator(BenefitsBaseActivity instance, ThemeStyler toolbarDecorator) {
        instance.toolbarDecorator = toolbarDecorator;
    }

    public static void injectSession(BenefitsBaseActivity instance, StartupBundleManager appSession) {
        instance.appSession = appSession;
    }
}
