/*
 * Abstract dialog-fragment base that plugs into Hilt. It lazily builds one
 * FragmentComponentManager and wraps the fragment's context and layout inflater so that lookups go
 * through that component. Members are injected once on attach. getContext and both onAttach
 * overloads share the lazily built contextWrapper. inject casts the generated component to
 * Injector and this fragment to ThemeInjectable, so a subclass must implement ThemeInjectable.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltBaseActivity extends AppCompatDialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    // Built once per instance; later calls keep the first wrapper and flag.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();

  /**
   * Returns the component manager, creating it once.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked first read see a fully built
    // manager, and the lock stops two threads from each creating one.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates and returns the component manager for this.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Returns the generated component. */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // While detached, super returns null and so does this, unless the fix is disabled, in which
    // case the wrapper made at attach time is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

	/**
	 * Injects the members once, through the generated component.
	 */
	protected void inject() {
		// Both onAttach overloads call this; the flag turns the second call into a no-op.
		if (!injected) {
			injected = true;
			Injector injector = ((Injector) generatedComponent());
			Object activity = UnsafeCasts.unsafeCast(this);
			injector.inject((ThemeInjectable) activity);
		}
	}
	private boolean injected = false;

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();


        inject();
    }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated for this fragment get a component-aware context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Fails if this instance was already attached to a different activity, because the stored
        // wrapper would still point at the old one.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

}
