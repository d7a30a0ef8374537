/*
 * Holds one flagged app's package name, hash bytes and category as final public fields;
 * SafetyNetVerifyApps builds one per HarmfulAppsData entry.
 */
package app.safetynet;

import java.util.Arrays;

public class HarmfulApp {

    public final String packageName;
    public final byte[] sha256;
    public final int  category;

    HarmfulApp(String packageName, byte[] sha256, int category) {
        this.packageName = packageName;
        this.sha256 = sha256;
        this.category = category;
    }

    @Override
    public String toString() {
        // The hash prints as a decimal byte list via Arrays.toString, not as hex.
        return "HarmfulAppsData{" +
                "apkPackageName='" + packageName + '\'' +
                ", apkSha256=" + Arrays.toString(sha256) +
                ", apkCategory=" + category +
                '}';
    }
}
