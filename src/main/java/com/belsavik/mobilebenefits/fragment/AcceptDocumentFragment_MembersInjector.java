/*
 * Dagger members injector that fills the fragment's colorManager field. injectMembers pulls a
 * ThemeStyler from the held provider and hands it to the static injectColorManager, which writes
 * the field directly.
 */
package com.belsavik.mobilebenefits.fragment;

import app.core.ThemeStyler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptDocumentFragment_MembersInjector implements MembersInjector<AcceptDocumentFragment> {

    private final Provider<ThemeStyler> colorManagerProvider;

    public AcceptDocumentFragment_MembersInjector(Provider<ThemeStyler> colorManagerProvider) {
        this.colorManagerProvider = colorManagerProvider;
    }

    public static MembersInjector<AcceptDocumentFragment> create(Provider<ThemeStyler> colorManager) {
        return new AcceptDocumentFragment_MembersInjector(colorManager);
    }

    @Override
    public void injectMembers(AcceptDocumentFragment instance) {
        // A fresh get() runs on every injection, so whether fragments share one ThemeStyler
        // depends on the provider's scope.
        injectColorManager(instance, colorManagerProvider.get());
    }

    public static void injectColorManager(AcceptDocumentFragment instance, ThemeStyler colorManager) {
        instance.colorManager = colorManager;
    }
}
