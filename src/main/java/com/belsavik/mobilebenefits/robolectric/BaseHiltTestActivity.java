/*
 * Gives an AppCompatActivity subclass Hilt injection: a listener added in the constructor calls
 * injectIfNeeded once a context arrives. That call builds the activity component lazily through
 * getComponentManager and uses it, as a HiltTestActivityInjector, to inject the activity cast to
 * HiltTestActivity. A lock creates the component manager at most once, and the injected flag
 * limits injection to one pass. View models come from Hilt's activity factory, which wraps the
 * default factory.
 */
package com.belsavik.mobilebenefits.robolectric;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Activity base class that injects {@link HiltTestActivity} through its generated component
 * as soon as a context is available.
 */
public abstract class BaseHiltTestActivity extends AppCompatActivity implements GeneratedComponentManager {

    /**
     * Volatile so that the unlocked null check in getComponentManager sees a fully published
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    BaseHiltTestActivity() {
        super();
        // injection runs once the activity's context becomes available
        initInjection();
    }

    private void initInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectIfNeeded();
            }
        });
    }

    /** Returns the generated component manager, creating it on first use. */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock after creation, and the inner
        // check stops two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * Overridable creation hook; getComponentManager calls it only once.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before inject, so a repeated call, even one made during injection,
            // does nothing.
            injected = true;
            ((HiltTestActivityInjector) generatedComponent()).inject((HiltTestActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory to DefaultViewModelFactories.getActivityFactory and
        // returns the factory it builds for this activity.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
