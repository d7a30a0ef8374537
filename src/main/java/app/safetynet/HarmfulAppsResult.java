package app.safetynet;

import java.util.List;

public class HarmfulAppsResult extends ResultWrapper<HarmfulAppsReport> {

    public List<HarmfulApp> getHarmfulApps () {
        HarmfulAppsReport result = getResult();
        return result.getHarmfulApps();
    }
}
