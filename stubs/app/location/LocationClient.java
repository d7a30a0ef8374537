// Stand-in for the RSA mobile SDK's device-data client (outside code that no registry serves): only
// the members com.belsavik.mobilebenefits.LocationProvider calls. It reports the device's last known
// location, within the configured age and accuracy, as JSON; it contacts no RSA service.
package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public final class LocationClient {
    private static final String MAX_LOCATION_AGE_KEY = "Max-location-age-key"; // days
    private static final String ADD_TIMESTAMP_KEY = "Add-timestamp-key";
    private static final String MAX_ACCURACY_KEY = "Max-accuracy-key"; // metres

    private Activity activity;
    private Properties properties = new Properties();

    private LocationClient(Activity activity) {
        this.activity = activity;
    }

    public static LocationClient getInstance(Activity activity) {
        return new LocationClient(activity);
    }

    public void configure(Properties properties) {
        this.properties = properties;
    }

    public String collectLocation() {
        JSONObject result = new JSONObject();
        try {
            if ("1".equals(properties.getProperty(ADD_TIMESTAMP_KEY))) {
                result.put("TIMESTAMP", System.currentTimeMillis());
            }
            Location location = lastKnownLocation();
            if (location != null) {
                JSONObject geo = new JSONObject();
                geo.put("Latitude", location.getLatitude());
                geo.put("Longitude", location.getLongitude());
                geo.put("HorizontalAccuracy", location.getAccuracy());
                geo.put("Timestamp", location.getTime());
                result.put("GeoLocationInfo", geo);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    // The most accurate last known fix that is recent and accurate enough, if location may be read.
    private Location lastKnownLocation() {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        long maxAgeMillis = Long.parseLong(properties.getProperty(MAX_LOCATION_AGE_KEY, "2")) * 24 * 60 * 60 * 1000;
        float maxAccuracy = Float.parseFloat(properties.getProperty(MAX_ACCURACY_KEY, "100"));
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location == null || System.currentTimeMillis() - location.getTime() > maxAgeMillis
                    || location.getAccuracy() > maxAccuracy) {
                continue;
            }
            if (best == null || location.getAccuracy() < best.getAccuracy()) {
                best = location;
            }
        }
        return best;
    }

    public void release() {
        activity = null;
    }
}
