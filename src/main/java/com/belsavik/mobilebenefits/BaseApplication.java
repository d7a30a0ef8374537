package com.belsavik.mobilebenefits;

import android.app.Application;

abstract class BaseApplication extends Application implements oa.b_2 
{
	private final dagger.hilt.android.internal.managers.d_2 componentManager = new dagger.hilt.android.internal.managers.d_2(
			new dagger.hilt.android.internal.managers.e_2() 
			{
				@Override
				public Object get() 
				{
					return DaggerMobileBenefitsComponent.builder()
									.applicationContextModule(new na.a_2(BaseApplication.this))
									.build();
				}
			}
	);


    /**
	 * @return the component manager that creates and holds this application's component.
	 */
	public final dagger.hilt.android.internal.managers.d_2 getComponentManager() 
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
		((MobileBenefitsInjector) this.generatedComponent()).inject((MobileBenefits) oa.d_2.a(this));
		super.onCreate();
	}
}
