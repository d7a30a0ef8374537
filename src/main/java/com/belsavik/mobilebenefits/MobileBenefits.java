package com.belsavik.mobilebenefits;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.core.AppConfig;
import app.core.DistilProtection;

public class MobileBenefits extends BaseApplication
{
	private static Context appContext;

	private DistilProtection distilProtection;

	public static Context getAppContext()
	{
		return appContext;
	}

	public static String getVersionName()
	{
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void onCreate()
	{
		appContext = getApplicationContext();
		super.onCreate();
		distilProtection = DistilProtection.create(this, new Handler(Looper.getMainLooper()));
	}

	// The app-wide Distil protection handed out by DistilProtection.fromActivity/fromContext.
	public DistilProtection getComponent()
	{
		return distilProtection;
	}

	// Whether the login screen may save the username.
	public boolean isFeatureEnabled()
	{
		return AppConfig.getInstance().getBooleanParameter(AppConfig.saveUsernameEnabledKey);
	}
}
