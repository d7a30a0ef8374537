/*
 * Public view of a HarmfulAppsReport that exposes its app list and success flag.
 */
package app.safetynet;

import java.util.List;

public class HarmfulAppsResult extends ResultWrapper<HarmfulAppsReport> {

    public List<HarmfulApp> getHarmfulApps () {
        return getResult().getHarmfulApps();
    }
}
