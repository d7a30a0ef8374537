package com.belsavik.mobilebenefits.activity;

import app.core.ThemeStyler;

import app.startup.StartupBundleManager;

/**
 * Sets the injected fields of a BenefitsBaseActivity.
 */
public final class BenefitsBaseActivityMembersInjector implements fa.a_2<BenefitsBaseActivity> {

    public static void injectDecorator(BenefitsBaseActivity instance, ThemeStyler toolbarDecorator) {
        instance.toolbarDecorator = toolbarDecorator;
    }

    public static void injectSession(BenefitsBaseActivity instance, StartupBundleManager appSession) {
        instance.appSession = appSession;
    }
}
