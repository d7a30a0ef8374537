/*
 * Hooks dependency injection into activity creation. The constructor registers a context-available
 * listener that calls injectMembers, and injectMembers gets BenefitsActivityComponent from the
 * generated component and injects this activity into it. The unchecked cast assumes every concrete
 * subclass is a BenefitsBaseActivity. The component manager is created on first use under
 * double-checked locking, with a volatile field and componentLock. The default ViewModel factory
 * is wrapped so that ViewModels come from the same component.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

abstract class HiltBaseActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltBaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        // inject members as soon as a context is available
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectMembers() {
        if (!injected) {
            // Set before the inject call, so a second call, during or after injection, returns at
            // once.
            injected = true;
            ((BenefitsActivityComponent) generatedComponent()).inject((BenefitsBaseActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
