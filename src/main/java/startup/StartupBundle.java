package startup;

import android.text.TextUtils;

import com.squareup.moshi.Json;

/** Bottom navigation part of the post-login startup bundle: external link, resources and logout. */
public class StartupBundle {
    @Json(name = "ExternalLinkUrl")
    public String externalLinkUrl;
    @Json(name = "ExternalLinkLabel")
    public String externalLinkLabel;
    @Json(name = "ExternalLinkIconId")
    public int externalLinkIconId;
    @Json(name = "Resources")
    public PostLoginResources resources;
    @Json(name = "LogoutUrl")
    public String logoutUrl;
    @Json(name = "LogoutEnabled")
    public boolean logoutEnabled = true;

    public boolean isValid() {
        return !TextUtils.isEmpty(externalLinkUrl) && !TextUtils.isEmpty(externalLinkLabel);
    }

    public String getTitle() {
        return externalLinkLabel;
    }

    public String getUrl() {
        return externalLinkUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }
}
