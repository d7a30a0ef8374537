/*
 * Collects a device location string on request, using settings read once from AppConfig.
 * getInstance lazily creates the single instance, whose constructor loads timeout, location-age,
 * accuracy and timestamp settings and falls back to the field defaults when a read fails.
 * updateLocation acts only when AuthTypeChecker.isRsaIdpNative returns true. It then obtains a
 * LocationClient for the activity, configures it with Properties built from the fields, collects
 * the location, releases the client and stores the result, which getLocation returns.
 */
package com.belsavik.mobilebenefits;

import android.app.Activity;

import java.util.Properties;

import app.core.AppConfig;
import app.core.AuthTypeChecker;
import location.LocationClient;

/**
 * Collects the device location with settings read from the app configuration.
 */
public class LocationProvider
{
    /**
     * Keys of the Properties handed to LocationClient.configure; each maps to one of the int
     * fields below.
     */
    private static final String CONFIGURATION_KEY = "Configuration-key";
    private static final String TIMEOUT_KEY = "Timeout-key";
    private static final String BEST_LOCATION_AGE_KEY = "Best-location-age-key";
    private static final String MAX_LOCATION_AGE_KEY = "Max-location-age-key";
    private static final String ADD_TIMESTAMP_KEY = "Add-timestamp-key";
    private static final String MAX_ACCURACY_KEY = "Max-accuracy-key";

    // configurable values read from app config
    private int configuration = 2;
    /**
     * Defaults kept when AppConfig cannot supply a value.
     */
    private int timeout = 2;
    private int bestLocationAge = 3;
    private int maxLocationAge = 2;
    private int maxAccuracy = 100;
    private int addTimestamp = 1;

    private int configurationValue = 3;

    /**
     * Created on the first getInstance call and reused afterwards, so loadConfiguration runs only
     * once.
     */
    private static LocationProvider instance = null;

    private String location;

    private LocationProvider()
    {
        loadConfiguration();
    }

    private String fetchLocation(Activity activity)
    {
        LocationClient lc = LocationClient.getInstance(activity);

        // The client must be configured before collectLocation, and it is released after each
        // collection, so every call obtains and configures it afresh.
        lc.configure(buildProperties());

        String location = lc.collectLocation();

        lc.release();

        return location;
    }


    private int getAddTimestamp()
    {
        return addTimestamp;
    }


    private int getBestLocationAge()
    {
        return bestLocationAge;
    }


    public static LocationProvider getInstance()
    {
        if ( instance == null )
        {
            instance = new LocationProvider();
        }

        return instance;
    }


    private int getMaxAccuracy()
    {
        return maxAccuracy;
    }


    private int getMaxLocationAge()
    {
        return maxLocationAge;
    }


    private int getConfiguration()
    {
        return configuration;
    }


    /**
     * Build location client's configuration properties
     *
     * @return Properties of internal member fields representing all configuration settings.
     */
    private Properties buildProperties()
    {
        Properties props = new Properties();
        // Each int becomes its decimal string; for example, a timeout of 2 gives the value "2".
        props.setProperty( CONFIGURATION_KEY, "" + getConfiguration() );
        props.setProperty( TIMEOUT_KEY, "" + getTimeout() );
        props.setProperty( BEST_LOCATION_AGE_KEY, "" + getBestLocationAge() );
        props.setProperty( MAX_LOCATION_AGE_KEY, "" + getMaxLocationAge() );
        props.setProperty( ADD_TIMESTAMP_KEY, "" + getAddTimestamp() );
        props.setProperty( MAX_ACCURACY_KEY, "" + getMaxAccuracy() );

        return props;
    }


    private int getTimeout()
    {
        return timeout;
    }


    /**
     * Loads the location settings from the app configuration.
     */
    private void loadConfiguration()
    {
        // The reads run in order; if one throws, the fields already assigned keep their loaded
        // values and the rest keep their defaults.
        try
        {
            timeout = AppConfig.getInstance().getIntParameter(AppConfig.rsaTimeoutKey);

            bestLocationAge = AppConfig.getInstance().getIntParameter(AppConfig.rsaBestLocationAgeKey);

            maxLocationAge = AppConfig.getInstance().getIntParameter(AppConfig.rsaMaxLocationAgeKey);

            maxAccuracy = AppConfig.getInstance().getIntParameter(AppConfig.rsaMaxAccuracyKey);

            addTimestamp = AppConfig.getInstance().getIntParameter(AppConfig.rsaAddTimeStampKey);

            configurationValue = AppConfig.getInstance().getIntParameter(AppConfig.rsaSilentPeriodKey);
        }
        catch ( Exception e )
        {
            // use defaults
        }
    }


    /**
     * @return the last retrieved location, or null if none was retrieved
     */
    public String getLocation()
    {
        return location;
    }


    /**
     * Retrieves the location when native RSA authentication is in use.
     *
     * @param activity Calling activity
     */
    public void updateLocation(Activity activity)
    {
        // When the check is false the stored location is left unchanged, possibly still null.
        if ( AuthTypeChecker.getInstance().isRsaIdpNative() )
        {
            location = fetchLocation(activity);
        }
    }
}
