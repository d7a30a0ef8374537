/*
 * Builds the application's dependency component on demand through an ApplicationComponentManager
 * and injects the application object when it is created. The supplier gives the manager a
 * DaggerMobileBenefitsComponent built with an ApplicationContextModule for this application, and
 * generatedComponent returns that component.
 */
package com.belsavik.mobilebenefits;

import android.app.Application;

abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> 
{
	private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(
			new dagger.hilt.android.internal.managers.ComponentSupplier() 
			{
				@Override
				public Object get() 
				{
					// Runs when the manager first needs the component, binding this application as
					// the application context.
					return DaggerMobileBenefitsComponent.builder()
									.applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this))
									.build();
				}
			}
	);


    /**
	 * @return the component manager that creates and holds this application's component.
	 */
	public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() 
	{
		return componentManager;
	}

	// Expose the generated dagger component using the component manager.
	@Override
	public final Object generatedComponent() 
	{
		return this.getComponentManager().generatedComponent();
	}

	@Override
	public void onCreate() 
	{
		((MobileBenefitsInjector) this.generatedComponent()).inject((MobileBenefits) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		// Injection happens before super.onCreate, so the injected fields are already set by then.
		super.onCreate();
	}
}
